/*
 * A counter: markError adds one to errorSteps, and reset puts it back to zero.
 */
package com.quavivik.hjaudioplayer.utils;

/**
 * Counts the items that failed in a row since playback last reached a playing item.
 */
public class PlayErrorStepMark {
    private int errorSteps;

    public void markError() {
        errorSteps++;
    }

    public void reset() {
        errorSteps = 0;
    }
}
