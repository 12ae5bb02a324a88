/*
 * Callback that receives progress for a URL as a length and a message.
 */
package app.core;

public interface ProgressListener {
  void onProgress(String url, long length, String message);
}
