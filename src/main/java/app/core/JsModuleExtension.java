/*
 * Declares no members, so implementing it means implementing JsModule alone.
 */
package app.core;

public interface JsModuleExtension extends JsModule {}
