/*
 * Callback interface through which player code pushes progress, buffering percent, state changes,
 * position, playlist, current item and speed to a view, and gives the view its PlayerUIListener.
 */
package app.core;

import com.quavivik.hjaudioplayer.IHJAudioPlayerControl;
import com.quavivik.hjaudioplayer.service.AudioItemModel;
import com.quavivik.hjaudioplayer.widget.HJAudioUI;

import java.util.List;

public interface PlayerUi {

    void setUIListener(HJAudioUI.PlayerUIListener listener);

    void onProgressUpdate(int progress, int duration);

    void onBufferingUpdate(int percent);

    /**
     * 播放状态改变
     */
    void onStateChanged(IHJAudioPlayerControl.PlayState prePlayState);

    void onPositionChanged(int position);

    void setPlaylist(List<AudioItemModel> list);

    void onItemChanged(AudioItemModel model);

    void setSpeed(float speed);

}
