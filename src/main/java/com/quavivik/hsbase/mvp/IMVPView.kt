/*
 * Pages expose presenter and build it in initPresenter; getActivity may return null, and
 * onLoadData does nothing unless a page overrides it.
 */
package com.quavivik.hsbase.mvp

import android.app.Activity
import app.core.ILifecyclePresenter

/**
 * A page of the MVP pages: builds its presenter and hands it the activity it lives in.
 */
interface IMVPView<P : ILifecyclePresenter> {
    val presenter: P

    fun initPresenter(): P

    fun getActivity(): Activity?

    fun close()

    /** Loads the page's data when it is shown; pages that load through their presenter need not. */
    fun onLoadData() {
    }
}
