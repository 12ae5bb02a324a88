/*
 * Empty marker extending JsModule, adding no methods or constants.
 */
package app.core;

public interface JsModuleMarker extends JsModule {}
