package app.core;

/** A JS module type (marker; its kinds extend it). */
public interface JsModule {
}
