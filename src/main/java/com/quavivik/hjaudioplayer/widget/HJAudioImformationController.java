/*
 * Inflates a layout that holds only a play button and sends each tap to the registered
 * UIListener's onPlayClick. Every player update, from progress to speed, is accepted and
 * discarded, so nothing in this view follows playback.
 */
package com.quavivik.hjaudioplayer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import com.quavivik.hjaudioplayer.IHJAudioPlayerControl;
import com.quavivik.hjaudioplayer.R;
import com.quavivik.hjaudioplayer.service.AudioItemModel;

import java.util.List;

/**
 * 展示播放信息的播放器ui
 */
public class HJAudioImformationController extends HJAudioUI {
    public static final String TAG = HJAudioImformationController.class.getSimpleName();

    private ImageButton playButton;

    /**
     * Set through setUIListener; until then, taps are dropped.
     */
    private UIListener uiListener;

    /**
     * Construct a new instance of this View with the given Context.
     *
     * @param context The Context the view is running in
     */
    public HJAudioImformationController(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The button must be found before bindListeners attaches the click handler to it.
        initViews();
        bindListeners();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.hj_imformation_media_controller, this);
        playButton = (ImageButton) findViewById(R.id.audio_play_button);
    }

    private void bindListeners() {
        playButton.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (uiListener == null) {
                return;
            }
            uiListener.onPlayClick();
        }

    };

    @Override
    public void updatePlayState(IHJAudioPlayerControl.PlayState state) {
        // nothing to do
    }


    /**
     * Position updates are ignored because this layout has no time label or bar to move.
     */
    @Override
    public void updateProgress(int progress) {

    }

    /**
     * Item details are ignored as well, so the view looks the same for every track.
     */
    @Override
    public void updateAudioItem(AudioItemModel audioItem) {

    }


    @Override
    public void updateAudioList(List<AudioItemModel> audioItems) {
    }

    @Override
    public void updatePlayMode(int playMode) {
    }

    @Override
    public void updateSpeed(float speed) {
    }

    @Override
    public void setUIListener(UIListener listener) {
        uiListener = listener;
    }

}
