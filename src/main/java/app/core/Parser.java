/*
 * Input and output are untyped, so the caller casts the result to the model it expects.
 */
package app.core;

/**
 * Turns a received payload into the app's model.
 */
public interface Parser {

	Object parse(Object content);
}
