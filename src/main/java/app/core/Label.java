/*
 * Package-private, so only types in app.core can extend it.
 */
package app.core;

/**
 * Something that may carry a name.
 */
abstract class Label {

    public abstract String getName();
}
