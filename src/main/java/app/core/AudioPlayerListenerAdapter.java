/*
 * Gives empty bodies for eight player callbacks, covering start, pause, resume, seek and stop as
 * well as position, range and cache-range updates, so a subclass of this abstract class overrides
 * only the events it handles.
 */
package app.core;

import com.quavivik.hjaudioplayer.HJAudioPlayer;
import com.quavivik.hjaudioplayer.service.AudioItemModel;

public abstract class AudioPlayerListenerAdapter implements HJAudioPlayer.BasicPlayerListener {
  @Override
  public void onResume() {

  }

  @Override
  public void onPause() {

  }

  @Override
  public void onSeek(int position) {

  }

  @Override
  public void onStop() {

  }

  @Override
  public void onPositionChange(int position) {

  }

  @Override
  public void onStart(AudioItemModel item) {

  }

  @Override
  public void onRangeChange(int duration, int i) {

  }

  @Override
  public void onCacheRange(int received, int total) {

  }
}
