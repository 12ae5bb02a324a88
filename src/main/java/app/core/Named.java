/*
 * A single-method contract for objects that expose a name string.
 */
package app.core;

public interface Named {
    String name();
}
