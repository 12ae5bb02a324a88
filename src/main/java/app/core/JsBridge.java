/*
 * Contract for registering, removing and listing named JsHandler objects.
 */
package app.core;

import java.util.Set;

public interface JsBridge {
    void register(String name, JsHandler jsInterface) ;

    void unregister(String name) ;

    Set<String> getRegisteredNames();

}
