/*
 * Process-wide dispatcher that turns integer player event codes into listener calls. The Object
 * overload casts each listener to PlayerEventTarget and forwards it to the typed switch. Each code
 * calls its callback only when the target implements the matching sub-interface; other targets and
 * unknown codes are skipped.
 */
package app.core;

public class PlayerEventDispatcher extends ListenerBroadcaster {
    /**
     * LOOP_CHANGED, NEXT_ENABLE and PREVIOUS_ENABLE expect a Boolean in data[0]. DURATION_CHANGED,
     * SEEK_BAR_VALUE and SEEK_POSITION_CHANGED expect an Integer. The remaining codes take no
     * data.
     */
    public static final int EVENT_PLAY_COMPLETE = 0;
    public static final int EVENT_PLAY_PAUSE = 1;
    public static final int EVENT_LOOP_CHANGED = 6;
    public static final int EVENT_DURATION_CHANGED = 3;
    public static final int EVENT_PLAY_START = 2;
    public static final int EVENT_NEXT_ENABLE = 5;
    public static final int EVENT_PREVIOUS_ENABLE = 4;
    public static final int EVENT_PLAYBACK_PREPARED = 7;
    public static final int EVENT_SEEK_BAR_VALUE = 8;
    public static final int EVENT_SEEK_POSITION_CHANGED = 9;
    public static final int EVENT_PLAY_RESUME = 10;

    private static PlayerEventDispatcher instance;

    @Override
    public void dispatchEvent(Object listener, int event, Object[] data) {
        // The cast throws ClassCastException for a listener that is not a PlayerEventTarget. The
        // array is passed on as the varargs argument.
        dispatchEvent((PlayerEventTarget) listener, event, data);
    }

    /**
     * Created lazily under the class lock. The private constructor makes this the only way to
     * obtain an instance.
     */
    public static PlayerEventDispatcher getInstance() {
        if (instance == null) {
            synchronized (PlayerEventDispatcher.class) {
                if (instance == null) {
                    instance = new PlayerEventDispatcher();
                }
            }
        }
        return instance;
    }

    private PlayerEventDispatcher() {
    }

    public void dispatchEvent(PlayerEventTarget target, int event, Object... data) {
        // A missing data element throws ArrayIndexOutOfBoundsException, and a null one fails when
        // unboxed to int or boolean.
        switch (event) {
            case EVENT_PLAY_PAUSE:
                if (target instanceof PlaybackControlListener) {
                    ((PlaybackControlListener) target).onPlayPause();
                }
                break;
            case EVENT_LOOP_CHANGED:
                if (target instanceof PlaybackControlListener) {
                    ((PlaybackControlListener) target).onLoopChanged((Boolean) data[0]);
                }
                break;

            case EVENT_DURATION_CHANGED:
                if (target instanceof PlaybackControlListener) {
                    ((PlaybackControlListener) target).onDurationChanged((int) data[0]);
                }
                break;
            case EVENT_PLAY_START:
                if (target instanceof PlaybackControlListener) {
                    ((PlaybackControlListener) target).onPlayStart();
                }
                break;
            case EVENT_NEXT_ENABLE:
                if (target instanceof PlayStatusListener) {
                    ((PlayStatusListener) target).onPlayStatusUpdateNextEnable((boolean) data[0]);
                }
                break;
            case EVENT_PREVIOUS_ENABLE:
                if (target instanceof PlayStatusListener) {
                    ((PlayStatusListener) target).onPlayStatusUpdatePreviousEnable((boolean) data[0]);
                }
                break;
            case EVENT_PLAYBACK_PREPARED:
                if (target instanceof PlaybackStartedListener) {
                    ((PlaybackStartedListener) target).onPlaybackPrepared();
                }
                break;
            case EVENT_SEEK_BAR_VALUE:
                if (target instanceof PlayStatusListener) {
                    ((PlayStatusListener) target).onPlayStatusUpdateSeekBarValue((int) data[0]);
                }
                break;
            case EVENT_SEEK_POSITION_CHANGED:
                if (target instanceof PlaybackControlListener) {
                    ((PlaybackControlListener) target).onSeekPositionChanged((int) data[0]);
                }
                break;
            case EVENT_PLAY_RESUME:
                if (target instanceof PlaybackControlListener) {
                    ((PlaybackControlListener) target).onPlayResume();
                }
                break;
            case EVENT_PLAY_COMPLETE:
                if (target instanceof PlaybackControlListener) {
                    ((PlaybackControlListener) target).onPlayComplete();
                }
                break;
            default:
                break;
        }
    }

    /**
     * @name 播放控制 可用 监听
     */
    public interface PlayStatusListener extends PlayerEventTarget {

        void onPlayStatusUpdateSeekBarValue(int value);

        void onPlayStatusUpdateNextEnable(boolean enable);

        void onPlayStatusUpdatePreviousEnable(boolean enable);
    }


    /**
     * @name 播放控制 监听
     */
    public interface PlaybackControlListener extends PlayerEventTarget {

        void onPlayStart();

        void onPlayPause();

        void onPlayResume();

        void onPlayComplete();

        void onSeekPositionChanged(int schedule);

        void onLoopChanged(boolean enable);

        void onDurationChanged(int duration);

    }


    /**
     * @name 播放准备 监听
     */
    public interface PlaybackStartedListener extends PlayerEventTarget {
        void onPlaybackPrepared();
    }

    /**
     * Empty marker type. A listener can implement several sub-interfaces to receive each group of
     * events.
     */
    public interface PlayerEventTarget {
    }
}
