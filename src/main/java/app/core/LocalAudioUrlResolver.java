/*
 * Lets the audio player take a listening item from local storage: audioFileExists checks that the
 * item's path names a non-empty file, and getAudioUri then turns that same path into a file URI
 * string for playback.
 */
package app.core;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.quavivik.hjaudioplayer.service.AudioItemModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;

/**
 * Plays a listening item from its downloaded file when the file is there.
 */
public class LocalAudioUrlResolver implements PlayListUpdateCallback {

    @Override
    public boolean audioFileExists(@NotNull Context context, @NotNull AudioItemModel audioItem) {
        String path = audioItem.getPath();
        // A missing file and a zero-byte file both give a length of 0, so either one counts as
        // absent.
        return !TextUtils.isEmpty(path) && new File(path).length() > 0;
    }

    @Nullable
    @Override
    public String getAudioUri(@NotNull Context context, @NotNull AudioItemModel audioItem) {
        return Uri.fromFile(new File(audioItem.getPath())).toString();
    }
}
