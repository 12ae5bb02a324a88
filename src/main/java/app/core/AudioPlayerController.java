/*
 * Keeps one app-wide playback request and applies it to the shared PlayControl player: a playlist,
 * the item the caller cares about, an index, a play mode and an optional loop range. Most actions
 * go through registerListener, which binds the play service and runs the action only when the bind
 * reports success. Inside those callbacks the same steps recur. Playback of some other audio is
 * stopped. The playlist is reloaded when the player holds no item or a different one, or has
 * completed or failed. prepareCurrent then loads the entry at playIndex before play or seek. The
 * remaining setters broadcast event codes through PlayerEventDispatcher.
 */
package app.core;

import com.quavivik.hjaudioplayer.HJAudioPlayer;
import com.quavivik.hjaudioplayer.IHJAudioPlayerControl;
import com.quavivik.hjaudioplayer.PlayControl;
import com.quavivik.hjaudioplayer.service.AudioItemModel;

import java.util.ArrayList;

/**
 * 音频播放控制器
 */

public class AudioPlayerController extends AudioPlayerListenerAdapter implements HJAudioPlayer.HJAudioPlaylListener {
    /**
     * The list handed to PlayControl.setAudioInfo; playSingle and playList clear and refill it in
     * place rather than replacing it.
     */
    private ArrayList<AudioItemModel> playlist = new ArrayList<>();
    /**
     * The item compared against PlayControl's current item in isCurrentItemActive; while it is
     * null every activity check returns false.
     */
    protected AudioItemModel currentItem;
    private int playIndex = 0;
    private INetwork playMode = new DefaultPlayMode();
    /**
     * Local record of the loop range set by playSegment or the position setters and zeroed by
     * resetRange; the getters read it without asking the player.
     */
    private int startPosition;
    private int endPosition;

    private static AudioPlayerController instance;
    private PlayListUpdateCallback playbackCallback;

    /**
     * Creates the instance lazily, checking again under the class lock so two threads racing here
     * construct only one.
     */
    public static AudioPlayerController getInstance() {
        if (instance == null) {
            synchronized (AudioPlayerController.class) {
                if (instance == null) {
                    instance = new AudioPlayerController();
                }
            }
        }
        return instance;
    }

    /**
     * Binds the play service once with no callback and subscribes to PlayControl's audio events,
     * which arrive at the onPause, onStop and onSeek overrides below.
     */
    private AudioPlayerController() {
        registerListener(null);
        PlayControl.getInstance().registerAudioPlayListener(this);
    }

    /**
     * Replaces the request with a one-item playlist at index 0 and the default mode, and clears
     * any loop range. After the bind it loads the item only if the player lacks it or has
     * completed or failed, and it calls neither prepareCurrent nor play.
     */
    public void playSingle(AudioItemModel model) {
        this.currentItem = model;
        playlist.clear();
        playlist.add(model);
        resetRange();
        playIndex = 0;
        playMode = new DefaultPlayMode();
        registerListener(new ResultCallback() {
            @Override
            public void onResult(Boolean result) {
                if (!result) {
                    return;
                }
                if (!isCurrentItemActive() && PlayControl.getInstance().isPlaying()) {
                    PlayControl.getInstance().stop();
                }
                if (PlayControl.getInstance().getCurrentItem() == null
                        || !PlayControl.getInstance().getCurrentItem().isSameAudio(currentItem)
                        || getPlayState() == IHJAudioPlayerControl.PlayState.COMPLETION
                        || getPlayState() == IHJAudioPlayerControl.PlayState.EXCEPTION) {
                    PlayControl.getInstance().setAudioInfo(playlist, currentItem, false, playIndex);
                }
            }
        });
    }

    /**
     * Copies list's elements into playlist, then after a successful bind always pushes the
     * playlist, item, index, mode and update callback to the player. Playback starts only when
     * isPlay is true and the player was not already playing this same item; if it was, the running
     * playback is left alone.
     */
    public void playList(ArrayList<AudioItemModel> list, AudioItemModel singleItem, Boolean isPlay, int playIndex, PlayListUpdateCallback playbackCallback, INetwork callback) {
        playlist.clear();
        playlist.addAll(list);
        this.currentItem = singleItem;
        this.playIndex = playIndex;
        this.playbackCallback = playbackCallback;
        playMode = callback;
        registerListener(new ResultCallback() {
            @Override
            public void onResult(Boolean result) {
                if (!result) {
                    return;
                }
                // Captured before any stop, so the later check knows whether this item was already
                // playing.
                boolean playState = PlayControl.getInstance().isPlaying();
                if (!isCurrentItemActive()) {
                    PlayControl.getInstance().stop();
                    playState = false;
                }
                // Reads the field rather than the parameter of the same name, so a setPlayIndex
                // call made before the bind completes is honoured.
                PlayControl.getInstance().setAudioInfo(playlist, currentItem, false, AudioPlayerController.this.playIndex,
                        !isCurrentItemActive(), playMode, AudioPlayerController.this.playbackCallback);
                if (isCurrentItemActive() && playState) {
                    return;
                }
                if (isPlay) {
                    prepareCurrent();
                    PlayControl.getInstance().play();
                }
            }
        });
        resetRange();
    }

    /**
     * Toggles playback. When PlayControl reports playing it pauses, after first stopping playback
     * of any other audio. Otherwise it reloads the playlist if needed, prepares the entry at
     * playIndex and plays.
     */
    public void playOrPause() {
        registerListener(new ResultCallback() {
            @Override
            public void onResult(Boolean result) {
                if (!result) {
                    return;
                }
                if (!isCurrentItemActive() && PlayControl.getInstance().isPlaying()) {
                    PlayControl.getInstance().stop();
                }
                if (PlayControl.getInstance().isPlaying()) {
                    PlayControl.getInstance().pause();
                } else {
                    if (PlayControl.getInstance().getCurrentItem() == null
                            || !PlayControl.getInstance().getCurrentItem().isSameAudio(currentItem)
                            || getPlayState() == IHJAudioPlayerControl.PlayState.COMPLETION
                            || getPlayState() == IHJAudioPlayerControl.PlayState.EXCEPTION) {
                        PlayControl.getInstance().setAudioInfo(playlist, currentItem, false, playIndex,
                                !isCurrentItemActive(), playMode, playbackCallback);
                    }
                    prepareCurrent();
                    PlayControl.getInstance().play();
                }
            }
        });
    }

    /**
     * Hands mPosition straight to playAudioInfoInPlayList, the same call prepareCurrent makes with
     * playIndex, and skips registerListener.
     */
    public void seekTo(int mPosition) {
        PlayControl.getInstance().playAudioInfoInPlayList(mPosition);
    }

    /**
     * Parses the lyric line's time string with TimeUtils2.parseTime and hands the result to
     * skipSeconds; a null track does nothing.
     */
    public void playTrack(LrcContent track) {
        if (track == null) {
            return;
        }
        int s = TimeUtils2.parseTime(track.getTime());
        skipSeconds(s);
    }

    public void skipSeconds(final int s) {
        registerListener(new ResultCallback() {
            @Override
            public void onResult(Boolean result) {
                if (!result) {
                    return;
                }
                if (!isCurrentItemActive() && PlayControl.getInstance().isPlaying()) {
                    PlayControl.getInstance().stop();
                }
                // Any nonzero target gets 10 added, so 5 becomes 15 in seekTo, while 0 stays 0.
                int ms = 10;
                if (s == 0) {
                    ms = 0;
                }
                if (PlayControl.getInstance().isPlaying()) {
                    PlayControl.getInstance().seekTo(s + ms);
                } else {
                    if (PlayControl.getInstance().getCurrentItem() == null
                            || !PlayControl.getInstance().getCurrentItem().isSameAudio(currentItem)
                            || getPlayState() == IHJAudioPlayerControl.PlayState.COMPLETION
                            || getPlayState() == IHJAudioPlayerControl.PlayState.EXCEPTION) {
                        PlayControl.getInstance().setAudioInfo(playlist, currentItem, false, playIndex,
                                !isCurrentItemActive(), playMode, playbackCallback);
                    }
                    // When nothing is playing, the item is prepared and started before seekTo, so
                    // the jump lands in the loaded audio.
                    prepareCurrent();
                    PlayControl.getInstance().play();
                    PlayControl.getInstance().seekTo(s + ms);
                }
            }
        });
    }

    /**
     * Applies the range through PlayControl.setRange. If the player is idle it reloads and
     * prepares first, but unlike skipSeconds it never calls play.
     */
    public void setLoopRange(final int start, final int end) {
        registerListener(new ResultCallback() {
            @Override
            public void onResult(Boolean result) {
                if (!result) {
                    return;
                }
                if (!isCurrentItemActive() && PlayControl.getInstance().isPlaying()) {
                    PlayControl.getInstance().stop();
                }
                if (PlayControl.getInstance().isPlaying()) {
                    PlayControl.getInstance().setRange(start, end);
                } else {
                    if (PlayControl.getInstance().getCurrentItem() == null
                            || !PlayControl.getInstance().getCurrentItem().isSameAudio(currentItem)
                            || getPlayState() == IHJAudioPlayerControl.PlayState.COMPLETION
                            || getPlayState() == IHJAudioPlayerControl.PlayState.EXCEPTION) {
                        PlayControl.getInstance().setAudioInfo(playlist, currentItem, false, playIndex,
                                !isCurrentItemActive(), playMode, playbackCallback);
                    }
                    prepareCurrent();
                    PlayControl.getInstance().setRange(start, end);
                }
            }
        });
    }

    public void playSegment(LrcContent startTrack, LrcContent endTrack) {
        resetRange();
        int startS = TimeUtils2.parseTime(startTrack.getTime());
        // Branches on PlayControl.getPlayMode() being nonzero; with mode 0 no range is stored and
        // the call reduces to skipSeconds(startS).
        if (hasPlaylistItems()) {
            int endS = endTrack != null ? TimeUtils2.parseTime(endTrack.getTime()) : 0;
            // A null end track, or one parsing to 0, means play to the end: endS becomes
            // getDuration(), which is itself 0 unless this item is PlayControl's current one.
            if (endS == 0) {
                endS = getDuration();
            }
            startPosition = startS;
            endPosition = endS;
            setLoopRange(startS, endS);
        } else {
            skipSeconds(startS);
        }
    }

    /**
     * Loads the entry at playIndex only when the player is not playing, paused or prepared, so a
     * paused or prepared item is not reloaded from the playlist.
     */
    private void prepareCurrent() {
        if (PlayControl.getInstance().getPlayState() == IHJAudioPlayerControl.PlayState.PLAYING
                || PlayControl.getInstance().getPlayState() == IHJAudioPlayerControl.PlayState.PAUSE
                || PlayControl.getInstance().getPlayState() == IHJAudioPlayerControl.PlayState.PREPARED) {
            return;
        }
        PlayControl.getInstance().playAudioInfoInPlayList(playIndex);
    }

    /**
     * Stores the value locally, then after a successful bind passes the same number to
     * PlayControl.setPlayMode.
     */
    public void setStartPosition(final int startPosition) {
        this.startPosition = startPosition;
        registerListener(new ResultCallback() {
            @Override
            public void onResult(Boolean result) {
                if (!result) {
                    return;
                }
                PlayControl.getInstance().setPlayMode(startPosition);
            }
        });
    }

    /**
     * Stores the value locally, then after a successful bind seeks the player to it.
     */
    public void setEndPosition(final int endPosition) {
        this.endPosition = endPosition;
        registerListener(new ResultCallback() {
            @Override
            public void onResult(Boolean result) {
                if (!result) {
                    return;
                }
                PlayControl.getInstance().seekTo(endPosition);
            }
        });
    }

    /**
     * The local range is cleared at once; endAB runs only after a successful bind.
     */
    public void stop() {
        resetRange();
        registerListener(new ResultCallback() {
            @Override
            public void onResult(Boolean result) {
                if (!result) {
                    return;
                }
                PlayControl.getInstance().endAB();
            }
        });
    }

    private void resetRange() {
        startPosition = 0;
        endPosition = 0;
    }

    public int getStartPosition() {
        return startPosition;
    }

    public int getEndPosition() {
        return endPosition;
    }

    /**
     * Sends event code 1 to PlayerEventDispatcher instead of calling PlayControl; the methods
     * below do the same with their own codes, and none of them binds the service first.
     */
    public void play() {
        PlayerEventDispatcher.getInstance().notifyListeners(1);
    }

    public void pause() {
        PlayerEventDispatcher.getInstance().notifyListeners(2);
    }

    public void setLooping(boolean looping) {
        PlayerEventDispatcher.getInstance().notifyListeners(4, looping);
    }

    public void setShuffling(boolean shuffling) {
        PlayerEventDispatcher.getInstance().notifyListeners(5, shuffling);
    }

    public void setVolume(int volume) {
        PlayerEventDispatcher.getInstance().notifyListeners(8, volume);
    }

    public void setSpeed(int speed) {
        PlayerEventDispatcher.getInstance().notifyListeners(9, speed);
    }

    /**
     * Forwards a seek only while this controller's item is the player's current one; onSeek routes
     * player events here, so seeks reported for other audio are dropped.
     */
    public void seekRemote(int milliseconds) {
        if (!isCurrentItemActive()) {
            return;
        }
        PlayerEventDispatcher.getInstance().notifyListeners(3, milliseconds);
    }

    /**
     * Uses the same gate as seekRemote; onPause and onStop call this, so only events about this
     * item produce the refresh code.
     */
    public void refresh() {
        if (!isCurrentItemActive()) {
            return;
        }
        PlayerEventDispatcher.getInstance().notifyListeners(10);
    }

    /**
     * The callback receives the bind's success flag; a null listener, as the constructor passes,
     * just triggers the bind.
     */
    public void registerListener(final ResultCallback listener) {
        PlayControl.getInstance().bindPlayService(new PlayControl.BindPlayServiceCallBack() {
            @Override
            public void onBindResult(boolean isSuccess) {
                if (listener != null) {
                    listener.onResult(isSuccess);
                }
            }
        });
    }

    /**
     * Sets PlayControl's AB mode to 1 and announces it. The stored range is cleared either way, so
     * the position getters read 0 until a new range is set.
     */
    public void enableRepeat() {
        resetRange();
        PlayControl.getInstance().setPlayABMode(1);
        PlayerEventDispatcher.getInstance().notifyListeners(6, true);
    }

    public void disableRepeat() {
        resetRange();
        PlayControl.getInstance().setPlayABMode(0);
        PlayerEventDispatcher.getInstance().notifyListeners(6, false);
    }

    /**
     * Updates the field read by later bind callbacks and passes the same number to
     * PlayControl.setPlayMode at once, without binding.
     */
    public void setPlayIndex(int playIndex) {
        this.playIndex = playIndex;
        PlayControl.getInstance().setPlayMode(playIndex);
    }

    /**
     * Tests PlayControl.getPlayMode() against 0 rather than looking at playlist.
     */
    public boolean hasPlaylistItems() {
        return PlayControl.getInstance().getPlayMode() != 0;
    }

    public int getPosition() {
        return PlayControl.getInstance().getCurrentPosition();
    }

    /**
     * Returns 0 instead of the player's duration whenever the player holds other audio, so callers
     * never see another item's length.
     */
    public int getDuration() {
        if (!isCurrentItemActive()) {
            return 0;
        }
        return PlayControl.getInstance().getDuration();
    }

    public IHJAudioPlayerControl.PlayState getPlayState() {
        if (isCurrentItemActive()) {
            return PlayControl.getInstance().getPlayState();
        }
        return IHJAudioPlayerControl.PlayState.INIT;
    }

    public boolean isCurrentItemActive() {
        if (PlayControl.getInstance().getCurrentItem() == null || currentItem == null) {
            return false;
        }
        return PlayControl.getInstance().getCurrentItem().isSameAudio(currentItem);
    }

    public boolean isCurrentPlaying() {
        return isCurrentItemActive() && getPlayState() == IHJAudioPlayerControl.PlayState.PLAYING;
    }

    /**
     * Calls PlayControl.stop, not pause, when this item is active or isPause forces it; otherwise
     * another item's playback keeps running.
     */
    public void pauseIfActive(boolean isPause) {
        if (isCurrentItemActive() || isPause) {
            PlayControl.getInstance().stop();
        }
    }
    /**
     * Pause and stop events from the player become refresh and seeks become seekRemote; the
     * remaining events are ignored.
     */
    @Override
    public void onPause() {
        refresh();
    }

    @Override
    public void onStop() {
        refresh();
    }

    @Override
    public void onSeek(int position) {
        seekRemote(position);
    }

    @Override
    public void onReadyPlay() {
    }

    @Override
    public void onPause(int milliseconds) {
    }

    @Override
    public void onCompletion() {
    }

    @Override
    public void onStartAB(int startMilliseconds, int endMilliseconds) {
    }

    @Override
    public void onCompleteAB(int startMilliseconds, int endMilliseconds) {
    }

    public AudioItemModel getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(AudioItemModel currentItem) {
        this.currentItem = currentItem;
    }

    /**
     * Returns the live list, so a caller's changes alter what the next setAudioInfo call sends.
     */
    public ArrayList<AudioItemModel> getPlaylist() {
        return playlist;
    }

    public interface ResultCallback {
        void onResult(Boolean result);
    }
}
