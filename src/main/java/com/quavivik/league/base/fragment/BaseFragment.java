/*
 * Defers data loading until the fragment is visible to the user and has a view, and reports resume
 * and pause to a page tracker. Loading starts from two paths: setUserVisibleHint when a pager
 * makes an already-resumed fragment visible, and onViewCreated when the hint was already true
 * before the view existed. Both paths post lazyLoad with a 100 ms delay, so it can run more than
 * once per fragment and implementations should tolerate repeats.
 */
package com.quavivik.league.base.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import app.core.EventTracker2;

/**
 * Fragment基类，处理懒加载，并在onResume/onPause时上报页面统计
 */
public abstract class BaseFragment extends Fragment {

    /**
     * 首次可见时触发Pager的数据加载延时
     */
    private static final long DELAY_MS = 100L;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment.
     */
    private Handler handler = new Handler();

    /** 懒加载 */
    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // isResumed() excludes hints set before the fragment is added or resumed, such as a pager
        // marking a new page visible; onViewCreated covers that case.
        if (visible && isResumed() ) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    lazyLoad();
                }
            }, DELAY_MS);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        notifyResumed();
    }

    /**
     * Tracking sits in overridable hooks, so subclasses can change or suppress it without
     * overriding onResume or onPause.
     */
    protected void notifyResumed() {
        EventTracker2.INSTANCE.onResume(getActivity(), this);
    }

    @Override
    public void onPause() {
        super.onPause();
        notifyPaused();
    }

    protected void notifyPaused() {
        EventTracker2.INSTANCE.onPause(getActivity(), this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A fragment that is already marked visible when its view is built loads here, because
        // setUserVisibleHint ran earlier while it was not yet resumed.
        if( getUserVisibleHint() )
        {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    lazyLoad();
                }
            }, DELAY_MS);
        }
    }

    /**
     * Fragment可见时的回调，继承的子类可以在此处进行数据加载
     */
    public abstract void lazyLoad();
}
