/*
 * Implementers react to either of two ways of leaving a page.
 */
package app.core;

/**
 * Told when the user leaves a web page: the back button of the action bar, or the page closing.
 */
public interface JsHelper {
    void onBack();

    void onClose();
}
