/*
 * Pairs a CallStack with a StateCallback counter behind one accessor interface.
 */
package app.core;

public interface SyncHolder {
    CallStack getStack();

    StateCallback getCounter();
}
