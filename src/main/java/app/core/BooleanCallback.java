/*
 * Callback interface that delivers one boolean result via onResult.
 */
package app.core;

public abstract interface BooleanCallback {
  public abstract void onResult(boolean value);
}
