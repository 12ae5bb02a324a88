/*
 * Subclasses that should print full key names override useAlias to return false.
 */
package app.core;

/**
 * A report payload of the analytics SDK, printed with its keys' short aliases (c0, c1...) or their
 * full names.
 */
public abstract class BaseInfo {

    /** The SDK sends the short aliases. */
    protected boolean useAlias() {
        return true;
    }
}
