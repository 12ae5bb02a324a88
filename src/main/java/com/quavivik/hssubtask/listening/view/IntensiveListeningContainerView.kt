/*
 * Inflates the intensive-listening layout into this container and passes its pager, indicator bar
 * and audio controls to AbsHSListeningContainerView through the three getter overrides. Whether
 * translation may show depends on the data provider. A ListenDataProvider whose sub-task is not
 * COMPLETE hides it, and other providers defer to the base rule. updateSubtaskComplete marks the
 * status COMPLETE, so a later updateTranslateViewVisible call can show the translate control.
 */
package com.quavivik.hssubtask.listening.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import com.quavivik.content.listening.model.HSListenDataProvider
import com.quavivik.content.listening.view.AbsHSListeningContainerView
import com.quavivik.content.listening.view.AbsHSListeningPagerView
import com.quavivik.content.listening.view.BaseListeningAudioUI
import com.quavivik.content.listening.view.HSListeningIndicatorContainerView
import com.quavivik.hssubtask.R
import com.quavivik.hssubtask.listening.view.data.ListenDataProvider
import com.quavivik.hstask.api.model.SubTask

import app.core.ViewFinder

class IntensiveListeningContainerView : AbsHSListeningContainerView {

    var mViewPager: IntensiveListeningPagerView
    var mIndicatorContainerView: HSListeningIndicatorContainerView
    var mPlayLayout: IntensiveListeningAudioUI

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * The three views are looked up right after inflating into this. The layout must therefore
     * contain listening_viewpager, indicator_layout and play_ui with exactly these view types, or
     * the casts throw.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.view_listening_intensive, this)
        mViewPager = ViewFinder.find(this, R.id.listening_viewpager) as IntensiveListeningPagerView
        mIndicatorContainerView = ViewFinder.find(this, R.id.indicator_layout) as HSListeningIndicatorContainerView
        mPlayLayout = ViewFinder.find(this, R.id.play_ui) as IntensiveListeningAudioUI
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

    /**
     * A null provider never shows translation.
     */
    override fun isShowTranslate(dataProvider: HSListenDataProvider?): Boolean {
        if (dataProvider == null) {
            return false
        }

        if (dataProvider is ListenDataProvider) {
            // For example, a ListenDataProvider still in progress returns false here without
            // consulting the base rule.
            if (dataProvider.status != SubTask.SubTaskStatus.COMPLETE) {
                return false
            }
        }

        return super.isShowTranslate(dataProvider)
    }

    fun updateTranslateViewVisible(checkCurrentLrcPage: Boolean) {
        if (checkCurrentLrcPage) {
            // Index 2 is the page the pager tracks as article, so the translate control appears
            // only while that page is current and translation is allowed.
            mIndicatorContainerView.setTranslateVisible(mViewPager.currentItem == 2 && isShowTranslate(mDataProvider))
        } else {
            mIndicatorContainerView.setTranslateVisible(isShowTranslate(mDataProvider))
        }
    }

    fun updateSubtaskComplete() {
        if (mDataProvider is ListenDataProvider) {
            // The status is written only when it differs. This method does not refresh the
            // indicator, so call updateTranslateViewVisible afterwards.
            if ((mDataProvider as ListenDataProvider).status != SubTask.SubTaskStatus.COMPLETE) {
                (mDataProvider as ListenDataProvider).status = SubTask.SubTaskStatus.COMPLETE
            }
        }
    }
}
