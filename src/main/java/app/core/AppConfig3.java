/*
 * Returns fixed event-id literals from static methods, so every caller gets the same string for
 * each slide event.
 */
package app.core;

/**
 * The analytics event ids of the lesson slides: an image opened to zoom, a video played, and a
 * part the slide can't show.
 */
public final class AppConfig3 {

    private AppConfig3() {
    }

    public static String imageZoomEvent() {
        return "slide_image_zoom";
    }

    public static String videoPlayEvent() {
        return "slide_video_play";
    }

    public static String unsupportedEvent() {
        return "slide_unsupported";
    }
}
