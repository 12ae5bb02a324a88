/*
 * Eager singleton that forwards each item straight to DownloadDataHelper.updateItem, adding no
 * checks or state of its own.
 */
package app.core;

import com.quavivik.hsinterface.download.DownloadItem;

/**
 * Keeps what is downloaded of an item (its size and file count so far) in the download store.
 */
public final class HSDownloadItemFileListHammer {

    public static final HSDownloadItemFileListHammer instance = new HSDownloadItemFileListHammer();

    private HSDownloadItemFileListHammer() {
    }

    public void updateOrInsertDownloadedItem(DownloadItem item) {
        DownloadDataHelper.updateItem(item);
    }
}
