/*
 * Inflates its layout into itself and keeps four child views. The view attaches no listeners and
 * sets no images itself; the getters hand the children to the caller to wire. Only the translate
 * toggle's visibility is managed here.
 */
package com.quavivik.content.listening.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavivik.content.listening.R;
import com.quavivik.normandy.view.IndicatorViewGroup;

/**
 * The bar above the listening pager: play mode, the page dots, and the toggles; the translate
 * toggle shows only where the page offers translation.
 */
public class HSListeningIndicatorContainerView extends RelativeLayout {

    private ImageView mPlayModeView;
    private IndicatorViewGroup mCheckRadioGroup;
    private CompoundButton mToggleButton;
    private CompoundButton mTranslateToggle;

    /**
     * The layout must hold all four ids with these types, or a cast fails or a field stays null.
     */
    public HSListeningIndicatorContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_listening_indicator_container, this);
        mPlayModeView = (ImageView) findViewById(R.id.listening_play_mode);
        mCheckRadioGroup = (IndicatorViewGroup) findViewById(R.id.listening_indicator_group);
        mToggleButton = (CompoundButton) findViewById(R.id.listening_toggle_button);
        mTranslateToggle = (CompoundButton) findViewById(R.id.listening_translate_toggle);
    }

    public ImageView getPlayModeView() {
        return mPlayModeView;
    }

    public IndicatorViewGroup getCheckRadioGroup() {
        return mCheckRadioGroup;
    }

    public CompoundButton getToggleButton() {
        return mToggleButton;
    }

    public CompoundButton getTranslateToggle() {
        return mTranslateToggle;
    }

    public void setTranslateVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden toggle takes no room in the layout.
        mTranslateToggle.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
