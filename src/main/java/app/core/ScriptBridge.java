/*
 * Subtype of JsBridge that adds no members. BrowserManager implements it.
 */
package app.core;

public interface ScriptBridge extends JsBridge{

}
