/*
 * Speaker icon that plays one audio URL through the shared AudioPlayer3 and reflects the player's
 * state in its image. playAudio works as a toggle: it stops the clip if this URL is already
 * playing, and otherwise stops any other clip and plays this one with the view as state listener.
 * onStateChanged then shows a loading animation, a playing animation or the static icon, and shows
 * a toast on failure.
 */
package com.quavivik.normandy.app.home;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.quavivik.hjaudioplayer.IHJAudioPlayerControl;
import com.quavivik.normandy.R;

import app.core.AudioPlayer3;
import app.core.ToastUtils3;

public class LitePlayImageView extends ImageView implements AudioPlayer3.StateListener
{
    //---------------------------------------------CONSTRUCTORS
    public LitePlayImageView(Context context)
    {
        super(context);
        
        init(context);
    }
    
    public LitePlayImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        
        init(context);
    }
    
    public LitePlayImageView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        
        init(context);
    }
    
    //---------------------------------------------METHODS
    private void init(Context context)
    {
        setImageResource(R.drawable.icon_voice_3);
    }
    
    public void playAudio(String audioUrl)
    {
        // A second tap on a URL that is already playing stops it instead of restarting it.
        if (AudioPlayer3.getInstance().isPlayingUrl(audioUrl))
        {
            AudioPlayer3.getInstance().stop();
        }
        else
        {
            // Any other clip is stopped first, so only one clip plays at a time. Both branches
            // register this view to receive the new clip's state changes.
            if (AudioPlayer3.getInstance().isPlaying())
            {
                AudioPlayer3.getInstance().stop();
                AudioPlayer3.getInstance().play(Uri.parse(audioUrl), this);
            }
            else
            {
                AudioPlayer3.getInstance().play(Uri.parse(audioUrl), this);
            }
        }
    }
    
    @Override
    public void onStateChanged(IHJAudioPlayerControl.PlayState state)
    {
        switch (state)
        {
            case INIT:
                setImageResource(R.drawable.icon_voice_3);
                break;
            case PREPARING:
                // An AnimationDrawable does not run by itself once it is set on a view, so it is
                // started explicitly here and in the playing case.
                AnimationDrawable animationDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.ani_loading_small27_white);
                setImageDrawable(animationDrawable);
                animationDrawable.start();
                break;
            case PLAYING:
                AnimationDrawable playAnimationDrawable = (AnimationDrawable) getResources()
                    .getDrawable(R.drawable.lite_daily_audio_play);
                setImageDrawable(playAnimationDrawable);
                playAnimationDrawable.start();
                break;
            // Both pause and completion return to the static icon, so the next tap on the same URL
            // plays it again.
            case PAUSE:
            case COMPLETION:
                setImageResource(R.drawable.icon_voice_3);
                break;
            case EXCEPTION:
                setImageResource(R.drawable.icon_voice_3);
                // The exception state also resets the icon, then tells the user the audio could
                // not be loaded.
                ToastUtils3.show(R.string.get_audio_failed);
                break;
            default:
                break;
        }
    }
    
}
