/*
 * Inflates the extensive listening layout into itself and hands its pager, indicator bar and
 * player bar to the base container through the three getters. The views are looked up once, during
 * construction. The casts require the layout to hold exactly these types under these ids.
 */
package com.quavivik.hssubtask.listening.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import com.quavivik.content.listening.view.AbsHSListeningContainerView
import com.quavivik.content.listening.view.AbsHSListeningPagerView
import com.quavivik.content.listening.view.BaseListeningAudioUI
import com.quavivik.content.listening.view.HSListeningIndicatorContainerView
import com.quavivik.hssubtask.R

import app.core.ViewFinder

/**
 * The extensive listening page: indicator bar, the pager (menu, album, lyrics) and the player bar.
 */
class ExtensiveListeningContainerView(context: Context?, attrs: AttributeSet?) : AbsHSListeningContainerView(context, attrs) {

    var mViewPager: ExtensiveListeningPagerView
    var mIndicatorContainerView: HSListeningIndicatorContainerView
    var mPlayLayout: ExtensiveListeningAudioUI

    init {
        // Passing this as the root attaches the layout's contents to the container itself.
        LayoutInflater.from(context).inflate(R.layout.view_listening_extensive, this)
        mViewPager = ViewFinder.find(this, R.id.listening_viewpager) as ExtensiveListeningPagerView
        mIndicatorContainerView = ViewFinder.find(this, R.id.indicator_layout) as HSListeningIndicatorContainerView
        mPlayLayout = ViewFinder.find(this, R.id.play_ui) as ExtensiveListeningAudioUI
    }

    override fun getListeningPagerView(): AbsHSListeningPagerView {
        return mViewPager
    }

    override fun getHSListeningIndicatorContainerView(): HSListeningIndicatorContainerView {
        return mIndicatorContainerView
    }

    override fun getPlayControllerView(): BaseListeningAudioUI {
        return mPlayLayout
    }
}
