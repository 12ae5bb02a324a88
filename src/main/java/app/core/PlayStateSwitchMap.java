/*
 * Maps each PlayState ordinal to a fixed case number from 1 to 7, so code can switch on an int
 * that does not depend on the enum's declaration order.
 */
package app.core;

import com.quavivik.hjaudioplayer.IHJAudioPlayerControl;


public final class PlayStateSwitchMap {
    /**
     * The array is sized from values().length, so any constant not assigned below keeps the
     * default 0. Example: the entry at PLAYING.ordinal() always holds 4, wherever PLAYING sits in
     * the enum.
     */
    public static final int[] $SwitchMap$com$quavivik$hjaudioplayer$IHJAudioPlayerControl$PlayState = new int[IHJAudioPlayerControl.PlayState.values().length];

    static {
        $SwitchMap$com$quavivik$hjaudioplayer$IHJAudioPlayerControl$PlayState[IHJAudioPlayerControl.PlayState.INIT.ordinal()] = 1;
        $SwitchMap$com$quavivik$hjaudioplayer$IHJAudioPlayerControl$PlayState[IHJAudioPlayerControl.PlayState.PREPARING.ordinal()] = 2;
        $SwitchMap$com$quavivik$hjaudioplayer$IHJAudioPlayerControl$PlayState[IHJAudioPlayerControl.PlayState.CACHING.ordinal()] = 3;
        $SwitchMap$com$quavivik$hjaudioplayer$IHJAudioPlayerControl$PlayState[IHJAudioPlayerControl.PlayState.PLAYING.ordinal()] = 4;
        $SwitchMap$com$quavivik$hjaudioplayer$IHJAudioPlayerControl$PlayState[IHJAudioPlayerControl.PlayState.PAUSE.ordinal()] = 5;
        $SwitchMap$com$quavivik$hjaudioplayer$IHJAudioPlayerControl$PlayState[IHJAudioPlayerControl.PlayState.COMPLETION.ordinal()] = 6;
        $SwitchMap$com$quavivik$hjaudioplayer$IHJAudioPlayerControl$PlayState[IHJAudioPlayerControl.PlayState.EXCEPTION.ordinal()] = 7;
    }
}
