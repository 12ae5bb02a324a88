/*
 * One shared instance is enough because onClick keeps no state; taking the tap is its only effect.
 */
package app.core;

import android.view.View;

/**
 * Takes the taps on the play list's top bar, so that they do not reach the area that closes it.
 */
public class PlayListTopClickListener implements View.OnClickListener {

    public static final PlayListTopClickListener instance = new PlayListTopClickListener();

    @Override
    public void onClick(View v) {
    }
}
