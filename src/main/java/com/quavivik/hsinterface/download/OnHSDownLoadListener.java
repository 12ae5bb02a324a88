package com.quavivik.hsinterface.download;

import app.core.DownloadListener2;

/**
 * A view or page that follows the downloads: the download listener under the name the download
 * pages use.
 */
public interface OnHSDownLoadListener extends DownloadListener2 {
}
