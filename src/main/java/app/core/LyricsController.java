/*
 * Contract for a lyrics engine: load LRC text, report timed line events to a listener, follow
 * playback state and seek.
 */
package app.core;

public interface LyricsController {
    // 事件
    public static interface LyricsListener{
        public void onEvent(int eventType, LrcContent line, Long posMillis);
    }


    void setLrc(String lrc);
    void setListener(LyricsListener listener);
    void setPlaybackState(int state, Boolean isLooped);
    void seekTo(long position);

}
