/*
 * Chooses the play address of an audio item in three steps, and the first that applies wins. The
 * play list's update callback is used if it is set and reports the file as present. Otherwise a
 * local item with a path gives a file URI, and any other item gives its URL.
 */
package core;

import android.content.Context;
import android.net.Uri;

import com.quavivik.hjaudioplayer.service.AudioItemModel;

import java.io.File;

import app.core.PlayListManager;
import app.core.PlayListUpdateCallback;

/**
 * Picks the address an item plays from: the play list's file provider first, then a local
 * item's file, then the item's URL.
 */
public class AudioCacheManager {
    private static final AudioCacheManager instance = new AudioCacheManager();

    public static AudioCacheManager getInstance() {
        return instance;
    }

    public String getPlayUrl(Context context, AudioItemModel item) {
        PlayListUpdateCallback provider = PlayListManager.getInstance().getUpdateCallback();
        if (provider != null && provider.audioFileExists(context, item)) {
            return provider.getAudioUri(context, item);
        }
        if (item.isLocal() && item.getPath() != null) {
            return Uri.fromFile(new File(item.getPath())).toString();
        }
        // This may be null when the item has no URL.
        return item.getUrl();
    }
}
