/*
 * Marker interface that adds nothing to JsHandler2's contract.
 */
package app.core;

public interface JsHandlerBase extends JsHandler2 {}
