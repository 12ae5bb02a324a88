/*
 * Callback for the start and the end of an audio item.
 */
package app.core;

import com.quavivik.hjaudioplayer.service.AudioItemModel;

public interface AudioItemListener {
	public void onItemStart(AudioItemModel item);
	public void onItemEnd(AudioItemModel item);
}
