/*
 * launch calls startVideo on one shared instance, which hands straight to IVideoHelper's
 * DefaultImpls and returns its result.
 */
package app.core;

import android.content.Context;

/**
 * Plays a slide's video in the device's video player (IVideoHelper's default way).
 */
public class VideoPlayerLauncher implements IVideoHelper {
    /**
     * Holds no state, so a single instance serves all callers.
     */
    private static final VideoPlayerLauncher instance = new VideoPlayerLauncher();

    public static boolean launch(Context context, String videoUrl) {
        return instance.startVideo(context, videoUrl);
    }

    @Override
    public boolean startVideo(Context context, String videoUrl) {
        return DefaultImpls.startVideo(this, context, videoUrl);
    }
}
