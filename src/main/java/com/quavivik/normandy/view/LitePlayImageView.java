/*
 * An ImageView that plays and stops one audio URL through the shared AudioPlayerHelper instance
 * and shows the player's state as its image. playAudio stops playback when the URL is the current
 * one, and otherwise stops anything that is playing and starts the new URL with this view as its
 * state listener. onPlayStateChanged then shows a loading animation while preparing, a playing
 * animation while playing, and the static voice icon for every other listed state, with a toast on
 * error.
 */
package com.quavivik.normandy.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.quavivik.hjaudioplayer.IHJAudioPlayerControl;
import com.quavivik.normandy.R;

import o.AudioPlayerHelper;
import o.ToastUtils;

public class LitePlayImageView extends ImageView implements AudioPlayerHelper.PlayStateListener {
    public LitePlayImageView(Context context) {
        super(context);
        setDefaultImage(context);
    }

    public LitePlayImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDefaultImage(context);
    }

    public LitePlayImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setDefaultImage(context);
    }

    private void setDefaultImage(Context context) {
        setImageResource(R.drawable.icon_voice_3);
    }

    public void playAudio(String url) {
        // Tapping the URL that is already current acts as a stop button; a different URL replaces
        // whatever is playing.
        if(AudioPlayerHelper.getInstance().isCurrentUrl(url)){
            AudioPlayerHelper.getInstance().stop();
        } else if (AudioPlayerHelper.getInstance().isPlaying()) {
            AudioPlayerHelper.getInstance().stop();
            AudioPlayerHelper.getInstance().play(Uri.parse(url),this);
        } else {
            AudioPlayerHelper.getInstance().play(Uri.parse(url),this);
        }

    }

    @Override
    public void onPlayStateChanged(IHJAudioPlayerControl.PlayState playState) {
        // Switching on a null playState would throw NullPointerException.
        switch (playState) {
            case INIT:
                setImageResource(R.drawable.icon_voice_3);
                break;
            case PREPARING:
                // Each time this state is reached a fresh drawable is loaded and started; the cast
                // throws ClassCastException if the resource is not an animation-list.
                AnimationDrawable smallLodingAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.ani_loading_small27_white);
                setImageDrawable(smallLodingAnimation);
                smallLodingAnimation.start();
                break;
            case PLAYING:
                AnimationDrawable animationDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.lite_daily_audio_play);
                setImageDrawable(animationDrawable);
                animationDrawable.start();
                break;
            case PAUSE:
                setImageResource(R.drawable.icon_voice_3);
                break;
            case COMPLETION:
                setImageResource(R.drawable.icon_voice_3);
                break;
            // On failure the idle icon comes back and the get_audio_failed message appears as a
            // toast.
            case EXCEPTION:
                setImageResource(R.drawable.icon_voice_3);
                ToastUtils.show(R.string.get_audio_failed);
                break;

        }
    }
}
