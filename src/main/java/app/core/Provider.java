package app.core;

/**
 * A Provider for a generic T.
 */
public interface Provider<T> {
  /** Returns the generic T. */
  T get();
}
