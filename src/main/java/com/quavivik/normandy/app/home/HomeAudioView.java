/*
 * Shows the title of the player's current item and toggles play or pause on a tap. The view reads
 * PlayControl only when refresh is called, so whoever owns it must call refresh whenever the
 * current item may have changed.
 */
package com.quavivik.normandy.app.home;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.quavivik.hjaudioplayer.PlayControl;
import com.quavivik.hjaudioplayer.service.AudioItemModel;

/**
 * The home list's row of the audio in the player: its title, tap to play or pause; hidden while
 * the player holds no audio.
 */
public class HomeAudioView extends TextView implements View.OnClickListener {

    public HomeAudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void refresh() {
        AudioItemModel item = PlayControl.getInstance().getCurrentItem();
        // A null item and a null or empty title both hide the row, and GONE also frees its space
        // in the list.
        if (item == null || TextUtils.isEmpty(item.getTitle())) {
            setVisibility(View.GONE);
            return;
        }
        setText(item.getTitle());
        setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        PlayControl.getInstance().togglePlayPause();
    }
}
