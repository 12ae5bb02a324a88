/*
 * Configures the circular audio panel base class for home cards by supplying the home play and
 * stop icons and white for the circle and second progress colors; the base class reads these
 * values through the overridden getters.
 */
package com.quavivik.normandy.app.home;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.quavivik.hssubtask.view.CircleAudioPanel;
import com.quavivik.normandy.R;

public class HomeCardAudioPanel extends CircleAudioPanel
{
    private static final String TAG = "HomeCardAudioPanel";
    
    //---------------------------------------------CONSTRUCTORS
    public HomeCardAudioPanel(Context context, AttributeSet attrs)
    {
        // Passes defStyleAttr 0 so that inflation from XML reaches the same three-argument base
        // constructor.
        this(context, attrs, 0);
    }
    
    public HomeCardAudioPanel(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }
    
    //---------------------------------------------METHODS
    @Override
    protected int getLayoutResId()
    {
        return 0;
    }
    
    @Override
    protected int getPlayButtonId()
    {
        return 0;
    }
    
    @Override
    protected int getProgressBarId()
    {
        return 0;
    }
    
    @Override
    protected int getPlayIconRes()
    {
        // The play and pause icons are swapped by the base class as playback starts and stops.
        return R.drawable.icon_home_play;
    }
    
    @Override
    protected int getProgressColor()
    {
        return 0;
    }
    
    @Override
    protected int getPauseIconRes()
    {
        return R.drawable.icon_home_stop;
    }
    
    @Override
    protected int getCircleColor()
    {
        // White is used for both the circle and the second progress color, so the two draw in the
        // same color.
        return Color.WHITE;
    }
    
    @Override
    protected int getProgressColor2()
    {
        return Color.WHITE;
    }
}
