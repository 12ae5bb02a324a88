/*
 * Marker interfaces that only extend JsCallback and declare no members.
 */
package app.core;

public interface JsInterfaceBase extends JsCallback {
    public interface NestedJsCallback extends JsCallback {}
}
