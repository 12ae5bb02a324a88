package com.quavivik.hsbase.mvp

import android.os.Bundle
import android.view.View
import app.core.ILifecyclePresenter
import com.badoo.mobile.util.WeakHandler
import com.quavivik.hsbase.fragment.HSBaseFragment

abstract class BaseMVPFragment<P : ILifecyclePresenter> : HSBaseFragment(),IMVPView<P> {
    protected lateinit var _presenter: P

    override val presenter: P
        get() = _presenter

    override fun close() {
        activity?.finish()
    }

    override fun onLoadData() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initView()
        // Views are set up before the presenter is built, and onNeedData() runs only after the 100 ms
        // post, never within this call.
        if (this::_presenter.isInitialized) _presenter.onDestroy()
        _presenter = initPresenter()
        // Give the view a moment to settle before the presenter starts
        postDelayed(100, { _presenter.onNeedData() })
    }

    abstract protected fun initView()

    protected val _handler = WeakHandler()

    override fun onDestroy() {
        super.onDestroy()
        _presenter.onDestroy()
    }

    protected fun post(action: () -> Unit): Boolean = _handler.post { action() }

    protected fun postDelayed(delayMillis: Long, action: () -> Unit): Boolean = _handler.postDelayed({ action() }, delayMillis)
}
