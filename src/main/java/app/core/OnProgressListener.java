/*
 * Single-method callback that reports progress as an int; the interface sets no range.
 */
package app.core;

public interface OnProgressListener {
    void onProgress(int progress);
}
