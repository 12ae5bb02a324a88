/*
 * Base fragment that reports page resume and pause to AnalyticsTracker under the concrete class
 * name, and calls loadData 100 ms after the fragment becomes visible. Visibility is covered from
 * two sides: setUserVisibleHint posts a load when the fragment is already resumed, and
 * onViewCreated posts one when the hint is already true. A subclass's loadData can therefore run
 * more than once and has to tolerate repeats.
 */
package com.quavivik.hsbase.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import app.core.AnalyticsTracker;
import app.core.Logger5;

public abstract class HSBaseFragment extends Fragment {
    private static final long VISIBLE_DELAY_MS = 100;

    /**
     * Bound to the looper of the thread that constructs the fragment; posted loadData calls run
     * there.
     */
    private Handler handler = new Handler();

    /**
     * Fragment 处于显示状态
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hints that arrive before the fragment is resumed are skipped here; for those, the load
        // comes from onViewCreated when the hint is already true.
        if (isVisibleToUser && isResumed()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadData();
                }
            }, VISIBLE_DELAY_MS);
        }
    }

    /**
     * Fragment is resumed
     */
    @Override
    public void onResume() {
        super.onResume();
        reportPageResume();
    }

    protected void reportPageResume() {
        AnalyticsTracker.getInstance().onPageResume(getActivity(), this.getClass().getName());
        Logger5.debug("onResumeBI");
    }

    /**
     * Fragment is paused
     */
    @Override
    public void onPause() {
        super.onPause();
        reportPagePause();
    }

    public void reportPagePause() {
        AnalyticsTracker.getInstance().onPagePause(getActivity(), this.getClass().getName());
        Logger5.debug("onPauseBI");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getUserVisibleHint()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadData();
                }
            }, VISIBLE_DELAY_MS);
        }
    }

    public void loadData() {
    }
}
