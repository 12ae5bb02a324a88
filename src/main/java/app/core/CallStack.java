/*
 * Exposes a raw java.util.Stack and a way to empty it.
 */
package app.core;

import java.util.Stack;

public interface CallStack {
    void clear();

    Stack getStack();
}
