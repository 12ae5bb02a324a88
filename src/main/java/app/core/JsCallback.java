package app.core;

/** A JS callback type (marker). */
public interface JsCallback {
}
