/*
 * Builds a row of tabs inside a TabWidget and reports tab clicks to a listener. Each tab is
 * inflated from one layout into a MainTabHolder and added to the widget by a lazy delegate. The
 * discover and group tabs exist only when their config key is enabled. Construction calls
 * setTabVisible, whose reads force the delegates in the order discover, home, group, and that
 * order fixes each tab's index. A click marks its tab selected and notifies the listener only when
 * the index differs from the stored mTab.
 */
package app.core

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TabWidget
import android.widget.TextView
import com.quavivik.hsibusiness.appconfig.AppConfigKey
import com.quavivik.normandy.R

class MainTabHelper(private val mContext: Context, private val mWidget: TabWidget,
                    private val mTabChangeListener: TabChangeListener) {
    interface TabChangeListener {
        fun onTabChanged(position: Int)
    }

    inner class MainTabHolder(val mRoot: View) {
        val mIcon: ImageView = mRoot.findViewById<ImageView>(R.id.main_tab_icon) as ImageView
        val mTitle: TextView = mRoot.findViewById<TextView>(R.id.main_tab_txt) as TextView
        val mTips: ImageView = mRoot.findViewById<ImageView>(R.id.main_tips) as ImageView
        var mContentLayout: View = mRoot.findViewById<View>(R.id.main_content) as View
    }

    private val mDiscoverTabHolder: MainTabHolder?
        get() = mDiscoverTabHolderDelegate.value

    val homeTabHolder: MainTabHolder
        get() = homeTabHolderDelegate.value

    private val mGroupTabHolder: MainTabHolder?
        get() = mGroupTabHolderDelegate.value

    /**
     * Yields null when the key is disabled, so the tab is never added to the widget and the tabs
     * after it each move down one index.
     */
    private val mDiscoverTabHolderDelegate = lazy {
        if (UserConfig.isEnabled(AppConfigKey.KEY_TAB_DISCOVERY))
            createAndBindTabHolder(R.string.tab_title_discover, R.drawable.main_tab_icon_discover,
                    "discover", false)
        else
            null
    }

    private val homeTabHolderDelegate = lazy {
        createAndBindTabHolder(R.string.tab_title_subscribe, R.drawable.main_tab_icon_subscribe,
                "home", false)
    }

    private val mGroupTabHolderDelegate = lazy {
        if (UserConfig.isEnabled(AppConfigKey.KEY_TAB_LEAGUE))
            createAndBindTabHolder(R.string.tab_title_circle, R.drawable.main_tab_icon_group,
                    "group", false)
        else
            null
    }

    // Index of the currently selected tab, -1 while none is selected
    private var mTab: Int

    /**
     * The delegates and mTab are declared above this block, so they already exist here, and
     * reading the holders in setupHolder creates and adds them.
     */
    init {
        mTab = -1
        setupHolder()
    }

    fun setTabVisible(visible: Boolean) {
        mDiscoverTabHolder?.mRoot?.visibility = if (visible) View.VISIBLE else View.GONE
        homeTabHolder.mRoot.visibility = if (visible) View.VISIBLE else View.GONE
        mGroupTabHolder?.mRoot?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Selects only the child at curPos and clears every other child; a curPos outside the range
     * clears them all.
     */
    private fun tabSelected(curPos: Int) {
        for (i in 0..mWidget.childCount - 1) {
            val tab = mWidget.getChildAt(i)
            tab.isSelected = curPos == i
        }
    }

    private fun setupHolder() {
        setTabVisible(true)
    }

    private fun createAndBindTabHolder(titleResId: Int, iconResId: Int, tag: String,
                                       isTipsVisible: Boolean): MainTabHolder {
        val rootView = LayoutInflater.from(mContext).inflate(R.layout.main_tab_layout, null, false)
        val holder = MainTabHolder(rootView)
        holder.mTips.visibility = if (isTipsVisible) View.VISIBLE else View.GONE
        holder.mTitle.setText(mContext.getString(titleResId))
        holder.mIcon.setImageResource(iconResId)
        mWidget.addView(rootView)
        // The index is the position of the view just added: with discover disabled, home gets 0
        // and group gets 1.
        val tabIndex = mWidget.tabCount - 1

        rootView.setOnClickListener({
            tabSelected(tabIndex)

            // Selection is refreshed even on a repeat click, but the listener fires only on a
            // change; the first click always fires because mTab starts at -1.
            if (mTab == tabIndex) return@setOnClickListener

            mTab = tabIndex
            mTabChangeListener.onTabChanged(tabIndex)
        })
        return holder
    }

}
