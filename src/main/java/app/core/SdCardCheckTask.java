/*
 * Background task that calls manager.flush() only when entries are pending and the SD card is
 * available, logging failures instead of throwing them.
 */
package app.core;

import android.util.Log;

class SdCardCheckTask extends TaskWorker.BaseTask {
  final CacheManager manager;

  SdCardCheckTask(CacheManager manager) {
    this.manager = manager;
  }

  @Override
  public void run() {
    // entries is static, so this check covers every CacheManager, not just this one.
    if (CacheManager.entries.isEmpty()) {
      return;
    }
    try {
      if (!StorageUtil.isSdCardAvailable()) {
        Log.w(manager.tag, "SDCard is unavailable.");
        return;
      }
      manager.flush();
    } catch (Exception e) {
      Log.e(manager.tag, "", e);
    }
  }
}
