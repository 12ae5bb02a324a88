/*
 * Shows three download pages (lessons, downloaded, downloading) in a ViewPager, with a row of
 * CheckBoxes serving as tabs. Tapping a box moves the pager. Selecting a page calls showTab, which
 * sends a tracking event for that page and checks only the matching box. The first children of
 * tab_layout must be CheckBoxes in the same order as mList.
 */
package com.quavivik.hsdownload.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import app.core.DownloadPageKeys
import app.core.EventTracker2
import com.quavivik.hsbase.activity.HSBaseActivity
import com.quavivik.hsdownload.R

class DownloadManagerActivity : HSBaseActivity() {

    private var mList = mutableListOf<Fragment>()
    /**
     * Starts at -1, so the first page shown always passes the repeat check in showTab.
     */
    private var mPrePos = -1
    private lateinit var mTabLayout: LinearLayout
    private lateinit var mAdapter: DownloadedPagerAdapter
    private lateinit var mViewPager: ViewPager

    override protected fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_download_manager)
        initView()
        setSupportSwipeBack(false)
    }

    fun initView() {
        setActionBarEnable(false)
        mViewPager = findViewById<ViewPager>(R.id.view_pager)!!
        mTabLayout = findViewById<LinearLayout>(R.id.tab_layout)!!

        mList.add(DownloadedLessonFragment())
        mList.add(DownloadedFragment.newInstance(null))
        mList.add(DownloadingFragment())

        mAdapter = DownloadedPagerAdapter(mList, supportFragmentManager)
        mViewPager.adapter = mAdapter
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                showTab(position)
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })

        findViewById<View>(R.id.back)?.setOnClickListener {
            onBackPressed()
        }
        // Casts the child at each fragment index, so a missing or non-CheckBox child there throws.
        for (i in 0..mList.size - 1) {
            val checkBox: CheckBox = mTabLayout.getChildAt(i) as CheckBox
            checkBox.setOnClickListener {
                // A click toggles the box, so tapping an already checked tab would clear it.
                // Forcing true keeps it checked.
                checkBox.isChecked = true
                mViewPager.setCurrentItem(i, true)
            }
        }
        mViewPager.currentItem = 0
    }

    fun showTab(pos: Int) {
        // Reselecting the current page returns here, so it sends no second event and leaves the
        // boxes unchanged.
        if (mPrePos == pos) {
            return
        }
        // Positions map to mList order: 0 lessons, 1 downloaded, 2 downloading. Any other position
        // is not tracked but still updates the boxes.
        if (pos == 0) {
            EventTracker2.getInstance().track(this, DownloadPageKeys.DEFAULT.lessonPage()).send()
        } else if (pos == 1) {
            EventTracker2.getInstance().track(this, DownloadPageKeys.DEFAULT.downloadedPage()).send()
        } else if (pos == 2) {
            EventTracker2.getInstance().track(this, DownloadPageKeys.DEFAULT.downloadingPage()).send()
        }
        mPrePos = pos

        // Leaves exactly one box checked; for pos 2 the boxes read false, false, true.
        for (i in 0..mList.size - 1) {
            val checkBox: CheckBox = mTabLayout.getChildAt(i) as CheckBox
            checkBox.isChecked = i == pos
        }
    }

    private class DownloadedPagerAdapter(val list: MutableList<Fragment>, fm: FragmentManager?) : FragmentPagerAdapter(fm) {

        /**
         * Returns the instances built in initView rather than creating new ones.
         */
        override fun getItem(position: Int): Fragment {
            return list[position]

        }

        override fun getCount(): Int {
            return list.size
        }

    }

    companion object {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, DownloadManagerActivity::class.java))
        }
    }

}
