/*
 * A plain serializable bean describing one app download, carried between components in an intent.
 */
package com.hj.download;

import java.io.Serializable;

/**
 * One app to download: its name and URL, whether the user chose it, and the system download id
 * once it is queued. Passed to DownloadAppService in the intent, hence Serializable.
 */
public class DownloadTask implements Serializable {

	private String downloadName;
	private String downloadUrl;
	/**
	 * Whether the user ticked this app for download.
	 */
	private boolean downloadChoose;
	/**
	 * -1 means no system download has been queued for this task yet; it is set to the download id
	 * once one is.
	 */
	private long downloadId = -1;

	public String getDownloadName() {
		return downloadName;
	}

	public void setDownloadName(String downloadName) {
		this.downloadName = downloadName;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public boolean isDownloadChoose() {
		return downloadChoose;
	}

	public void setDownloadChoose(boolean downloadChoose) {
		this.downloadChoose = downloadChoose;
	}

	public long getDownloadId() {
		return downloadId;
	}

	public void setDownloadId(long downloadId) {
		this.downloadId = downloadId;
	}
}
