package app.core;

/**
 * The JS bridge of the app's own web pages (the mall, the bulb and exercise pages): the services
 * of JsHandler, with nothing added.
 */
public class ExerciseWebBridge extends JsHandler {
}
