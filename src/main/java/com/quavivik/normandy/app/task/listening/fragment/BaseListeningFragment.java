/*
 * Base for listening-task fragments that ties each fragment to the shared CallbackRegistry: it
 * registers once its view exists and unregisters in onDestroy, so registry callbacks can arrive
 * between those points. It also offers a view-logging helper and a sub-task validity check.
 */
package com.quavivik.normandy.app.task.listening.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.quavivik.android.common.fragment.BaseFragment;
import com.quavivik.normandy.data.apimodel.task.listening.ListeningSubTask;

import common.CallbackRegistry;
import common.EventLogger;
import app.core.ListUtils;
public abstract class BaseListeningFragment extends BaseFragment
        implements CallbackRegistry.RegistryListener {

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        CallbackRegistry.getInstance().register(this);

    }

    @Override public void onDestroy() {
        super.onDestroy();
        CallbackRegistry.getInstance().unregister(this);
    }

    @Override protected void onVisible() {
        // Intentionally left empty.
    }

    protected void logFragmentView() {
        EventLogger.getInstance().log(3, new Object[]{getClass().getSimpleName()});
    }

    /**
     * A sub-task is invalid when it is null, has no T part, has an empty content list or an empty
     * audio URL.
     */
    protected boolean isInvalidTask(ListeningSubTask subTask) {

        return subTask == null || subTask.getT() == null
                || ListUtils.isEmpty(subTask.getT().getContent()) || TextUtils
                .isEmpty(subTask.getT().getAudioUrl());
    }

}
