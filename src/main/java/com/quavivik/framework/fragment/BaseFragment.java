/*
 * Base for fragments that load their data only once visible; subclasses put that work in lazyLoad,
 * which runs 100 ms after the fragment is seen. There are two triggers: onViewCreated covers a
 * page whose hint is already true when its view is built, and setUserVisibleHint covers a page
 * that becomes visible after it has resumed. Nothing records an earlier load, so lazyLoad runs
 * again each time the page is shown.
 */
package com.quavivik.framework.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * 类<code>BaseFragment</code>
 */
public abstract class BaseFragment extends Fragment {

    private static final long delayMillis = 100L;
    /**
     * Bound to the looper of the thread that creates the fragment, so lazyLoad runs there.
     */
    private Handler handler = new Handler();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // 只有在 Fragment 已经 resume 并且对用户可见时才延迟加载
        if (isVisibleToUser && isResumed()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    lazyLoad();
                }
            }, delayMillis);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 界面已经创建，并且正在显示的时候，才进行加载操作
        if(getUserVisibleHint()){
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    lazyLoad();
                }
            }, delayMillis);
        }
    }

    /**
     * Fragment 对用户可见时延迟调用，用于加载数据
     */
    protected abstract void lazyLoad();
}
