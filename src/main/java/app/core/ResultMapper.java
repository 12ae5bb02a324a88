/*
 * A strategy that turns a BufferConfig into a result of type T.
 */
package app.core;

public interface ResultMapper<T> {
    T map(BufferConfig config);
}
