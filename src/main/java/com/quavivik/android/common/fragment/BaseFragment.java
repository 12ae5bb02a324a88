/*
 * Fragment base that reports page start and end to the event tracker on resume and pause, and
 * calls the subclass's onVisible hook 100 ms after the fragment is shown to the user. onVisible is
 * posted from two places: from setUserVisibleHint when the fragment is already resumed, and from
 * onViewCreated when the hint is already true. It can therefore fire once for each visibility
 * change and once for each view creation.
 */
package com.quavivik.android.common.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import util.EventTracker2;

/**
 * 给Fragment添加性便捷功能
 */
public abstract class BaseFragment extends Fragment {

    private static final long DELAY_MS = 100;

    /**
     * Created with the fragment, so it posts to the looper of the thread that constructed the
     * fragment.
     */
    private Handler handler = new Handler();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onVisible();
                }
            }, DELAY_MS);
        }
    }

    public abstract void onVisible();

    @Override
    public void onResume() {
        super.onResume();
        onPageStart();
    }

    protected void onPageStart() {
        EventTracker2.getInstance().onPageStart(getActivity(), this);
    }

    @Override
    public void onPause() {
        super.onPause();
        onPageEnd();
    }

    public void onPageEnd() {
        EventTracker2.getInstance().onPageEnd(getActivity(), this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getUserVisibleHint()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onVisible();
                }
            }, DELAY_MS);
        }
    }
}
