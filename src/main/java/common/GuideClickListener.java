/*
 * Tap handler for guide pages. It closes the guide's activity only when the tapped page is the
 * last one.
 */
package common;

import android.view.View;

import com.quavivik.normandy.app.guide.GuideViewFragment;

/**
 * A tap on a guide page: the last page closes the guide.
 */
public class GuideClickListener implements View.OnClickListener {
    private final GuideViewFragment fragment;

    public GuideClickListener(GuideViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Positions run from 0, so the last page is count - 1. Taps on earlier pages do nothing.
        if (GuideViewFragment.getPagePosition(fragment) == GuideViewFragment.getPageCount(fragment) - 1) {
            fragment.getActivity().finish();
        }
    }
}
