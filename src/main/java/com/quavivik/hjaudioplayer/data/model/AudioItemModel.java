/*
 * Holds one audio track's title, duration, source flag and its local, network and lyric URIs, plus
 * an emptiness check that looks only at the URI for the flagged source.
 */
package com.quavivik.hjaudioplayer.data.model;

import android.text.TextUtils;

/**
 * 音频对应的model<br>
 */
public class AudioItemModel {

	private String title;
	private int duration;
	private boolean isLocal;

	private String localUri;
	private String netUri;
	private String lrcUri;

	// ====getters&&setters====
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public boolean isLocal() {
		return isLocal;
	}

	public void setLocal(boolean isLocal) {
		this.isLocal = isLocal;
	}

	public String getLocalUri() {
		return localUri;
	}

	public void setLocalUri(String localUri) {
		this.localUri = localUri;
	}

	public String getNetUri() {
		return netUri;
	}

	public void setNetUri(String netUri) {
		this.netUri = netUri;
	}

	public String getLrcUri() {
		return lrcUri;
	}

	public void setLrcUri(String lrcUri) {
		this.lrcUri = lrcUri;
	}

	/**
	 * Returns false only when the URI for the active source is non-empty, so a local item with
	 * only netUri set still counts as empty; title, duration and lrcUri are never checked.
	 */
	public boolean isEmpty() {
		if ((!isLocal && !TextUtils.isEmpty(netUri)) || (isLocal && !TextUtils.isEmpty(localUri))) {
			return false;
		}
		else {
			return true;
		}
	}

}
