package app.core;

import java.util.List;
import java.util.Map;

/**
 * Items and params are raw types; their element types are not fixed here.
 */
public interface PayloadSource {

    /**
     * Gets items list.
     *
     * @return the items
     */
    List getItems();

    /**
     * Gets params.
     *
     * @return the params
     */
    Map getParams();

}
