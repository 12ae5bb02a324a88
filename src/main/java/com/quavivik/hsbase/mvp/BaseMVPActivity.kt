/*
 * Base activity for MVP screens. onCreate sets the layout from initContentView, runs initView,
 * builds the presenter with initPresenter, then asks it for data 100 ms later through a
 * WeakHandler. onDestroy forwards to the presenter.
 */
package com.quavivik.hsbase.mvp

import android.app.Activity
import android.os.Bundle
import app.core.ILifecyclePresenter
import com.badoo.mobile.util.WeakHandler
import com.quavivik.hsbase.activity.HSBaseActivity

/**
 * MVP基类Activity
 */
abstract class BaseMVPActivity<P : ILifecyclePresenter> : HSBaseActivity(), IMVPView<P> {

    /**
     * Reading this before onCreate assigns it throws, so initView must not touch presenter.
     */
    protected lateinit var _presenter: P

    protected val _handler = WeakHandler()

    override val presenter: P
        get() = _presenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(initContentView())
        initView()
        this._presenter = initPresenter()
        // The delay makes onNeedData run after onCreate has returned, not inside it.
        postDelayed(100, {
            this._presenter.onNeedData()
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        _presenter.onDestroy()
    }

    override fun getActivity(): Activity = this

    override fun close() {
        finish()
    }

    /**
     * Both helpers queue work on the shared WeakHandler instead of running it immediately.
     */
    protected fun post(action: () -> Unit) = _handler.post(action)

    protected fun postDelayed(delayMillis: Long, action: () -> Unit) = _handler.postDelayed(action, delayMillis)

    /**
     * 初始化页面
     */
    protected abstract fun initContentView(): Int

    /**
     * 初始化其他View组件（如果有）
     */
    protected abstract fun initView()

}
