package com.quavivik.hjaudioplayer;

import app.core.AudioItemListener;

/**
 * Told when PlayControl starts or leaves an item.
 */
public interface IPlayAudioInfoChangeListener extends AudioItemListener {
}
