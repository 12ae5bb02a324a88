/*
 * Base for listening screens: it keeps the last data handed in through setListenDataData in
 * listenData, and reset clears it. It reports view creation with code 0 and retry requests with
 * code 3, each tagged with the concrete class's simple name. loadData and onDataFail do nothing
 * here and are left for subclasses.
 */
package com.quavivik.content.listening.fragment;

import org.jetbrains.annotations.NotNull;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.quavivik.hsbase.fragment.HSBaseFragment;

import com.quavivik.content.listening.model.HSListenDataProvider;
import app.core.EventTracker;
import app.core.FragmentCreateDispatcher;
import app.core.ListenDataUpdateListener;
import app.core.ListUtils;
public abstract class BaseListeningFragment extends HSBaseFragment implements ListenDataUpdateListener {

    protected HSListenDataProvider listenData;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The simple name of the running subclass, not this base, tells listeners which screen was
        // created.
        FragmentCreateDispatcher.getInstance().notifyListeners(0, getClass().getSimpleName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void loadData() {
    }

    protected void retryLoad() {
        //通知界面重试请求
        EventTracker.getInstance().notifyListeners(3, getClass().getSimpleName());
    }

    /**
     * 数据为空或不完整时返回true
     *
     * @param data
     * @return
     */
    protected boolean isInvalidData(HSListenDataProvider data) {
        // Checks run in order, so a null provider is never asked for its items or id.
        boolean invalid = false;
        if (data == null) {
            invalid = true;
        } else if (ListUtils.isEmpty(data.getItems())) {
            invalid = true;
        } else if (TextUtils.isEmpty(data.getId())) {
            invalid = true;
        }
        return invalid;
    }

    @Override
    public void reset() {
        // After reset, a subclass treating listenData as "already loaded" will show failures
        // again.
        listenData = null;
    }

    @Override
    public void onDataFail(String errorMsg) {
        //待子类实现具体的逻辑
    }

    @Override
    public void setListenDataData(@NotNull HSListenDataProvider data) {
        this.listenData = data;
    }
}
