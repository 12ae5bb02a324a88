package app.core;

/** A JS handler type (marker). */
public interface JsHandler2 {
}
