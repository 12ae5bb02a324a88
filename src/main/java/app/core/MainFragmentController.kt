/*
 * Builds the main screen's tab fragments and routes tab selection, activity results and the back
 * key to them. Home is always created, while the discover and league fragments exist only when
 * their config flags are on. The order of the fragments list is taken to match the TabWidget's
 * children, so a tab is opened by clicking the child at that fragment's index. The constructor
 * registers this object as the tab callback on CircleInterfaceBridge, and destroyView clears that
 * registration.
 */
package app.core

import android.content.Context
import android.content.Intent
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TabWidget
import com.quavivik.league.view.input.model.ImageItem
import com.quavivik.hsibusiness.appconfig.AppConfigKey
import com.quavivik.normandy.R
import com.quavivik.normandy.app.discover.DiscoverFragment
import com.quavivik.normandy.app.home.HomeFragment
import com.quavivik.normandy.app.league.LeagueHomeFragment
import com.quavivik.normandy.app.main.MainActivity
import java.io.File

class MainFragmentController(val context: Context, private val mWidget: TabWidget, private val mTabHelper: MainTabHelper) : CircleInterfaceBridge.MyCircleInterface{
    /**
     * Filled once in init in the order discover, home, league, skipping absent fragments; index i
     * is used as TabWidget child i.
     */
    val fragments = ArrayList<Fragment>()

    /**
     * Null when KEY_TAB_LEAGUE is off, and every use goes through a null-safe call, so league
     * actions then do nothing.
     */
    private val mMyCirclesFragment by lazy { if (UserConfig.getBoolean(AppConfigKey.KEY_TAB_LEAGUE)) Fragment.instantiate(context, LeagueHomeFragment::class.java.name) as LeagueHomeFragment else null}

    private val mHomeFragment by lazy { Fragment.instantiate(context, HomeFragment::class.java.name) as HomeFragment }

    private val mDiscoverFragment by lazy { if (UserConfig.getBoolean(AppConfigKey.KEY_TAB_DISCOVERY)) Fragment.instantiate(context, DiscoverFragment::class.java.name) as DiscoverFragment else null }


    /**
     * Attach order fixes the tab positions: with both flags on, discover is 0, home 1 and league
     * 2; with both off, only home remains at 0.
     */
    init {
        attachToMain(mDiscoverFragment)
        attachToMain(mHomeFragment)
        attachToMain(mMyCirclesFragment)

        // The size is 1 only when both optional tabs are disabled, because home is always added.
        if(fragments.size == 1){
            mWidget.visibility = View.GONE
        }
        CircleInterfaceBridge.getInstance().setTabCallback(this)
    }


    private fun attachToMain(fragment: Fragment?){
        if(fragment == null){
            return
        }
        fragments.add(fragment)
    }






    private fun showSubscribeTab(){
        if(fragments.contains(mHomeFragment)){
            // Clicking the widget child lets the widget's own listener switch the page rather than
            // this class.
            mWidget.getChildAt(fragments.indexOf(mHomeFragment)).performClick()
        }
    }

    private fun showDiscoveryTab(){
        mDiscoverFragment?.let {
            if(fragments.contains(it)){
                mWidget.getChildAt(fragments.indexOf(it)).performClick()
            }
        }
    }

    private fun showLeagueTab(){
        mMyCirclesFragment?.let {
            if(fragments.contains(it)){
                mWidget.getChildAt(fragments.indexOf(it)).performClick()
            }
        }
    }




    fun selectPagePosition(position: Int){
        val descendantFocus = mWidget.descendantFocusability
        mWidget.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        // Only reports an analytics event for the fragment's type; a position outside fragments
        // throws.
        when(fragments[position]) {
            is DiscoverFragment -> ShareReporter.event(context, "tab_discover").track()
            is HomeFragment -> ShareReporter.event(context, "tab_main").track()
            is LeagueHomeFragment -> ShareReporter.event(context, "tab_society").track()
        }
        mWidget.descendantFocusability = descendantFocus
    }


    fun callFragmentsOnActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1101) {// 拍照选择图片
            val capturePath = TempPhotoFiles.getCurrentPath()
            val captureFile = File(capturePath)
            // Reports failure for an empty path or for an existing zero-byte file; a path whose
            // file does not exist is still passed on.
            if (TextUtils.isEmpty(capturePath) || captureFile.exists() && captureFile.length() == 0L) {
                ToastUtil.show(R.string.take_photo_fail)
            } else {
                mMyCirclesFragment?.setInputText2(capturePath)
            }
        } else if (requestCode == 1102) { // 已选图片
            if (data != null) {
                // The !! throws if the result has no extras, and the cast to a list is unchecked.
                val selectedImages = data.getExtras()!!.getSerializable("bundle_fragment_search_circle_history") as ArrayList<ImageItem>
                mMyCirclesFragment?.setInputImages(selectedImages)
            }
        } else {
            // Request codes other than these four are ignored.
            if (requestCode == 101) {
                mHomeFragment.onActivityResult(requestCode, resultCode, data)
            }else if(requestCode == 1001 && mDiscoverFragment != null){
                mDiscoverFragment?.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    fun dispatchBackKeyEvent(): Boolean {
        // The back key is consumed only while the league input is shown: it is hidden, the tab bar
        // restored and true returned so the caller skips default handling.
        if (mMyCirclesFragment?.isInputVisible() ?: false) {
            mMyCirclesFragment?.setInputVisible(false)
            setTabVisible(true)
            return true
        }
        return false
    }

    fun destroyView() {
        CircleInterfaceBridge.getInstance().setTabCallback(null)
    }

    fun showFragmentBySelectTab(selectTab: String?) {

        // An empty selectTab opens home when the flag is enabled and discover otherwise;
        // "subscribe" opens home, "circle" opens league, "discover" opens discover, and any other
        // value opens nothing.
        if (ConfigFlags.isEnabled(UserConfig.getBoolean(AppConfigKey.KEY_LOCAL_LAUNCH_SUBSCRIBE_TAB_DEFAULT_VALUE)) && TextUtils.isEmpty(selectTab)) {
            showSubscribeTab()
        } else if (!TextUtils.isEmpty(selectTab) && !"discover".equals(selectTab, true)) {
            if ("subscribe".equals(selectTab, true)) {
                showSubscribeTab()
            } else if ("circle".equals(selectTab, true)) {
                showLeagueTab()
            }
        } else {
            showDiscoveryTab()
        }
    }

    override fun setTabVisible(visible: Boolean) {
        mTabHelper.setTabVisible(visible)
    }

    override fun getRootClassName(): String {
        return MainActivity::class.java.simpleName
    }

    override fun updateMessageFlag() {
        MessageBadgeManager.getInstance().requestUnreadCount()
    }

    fun stopInputViewPlay() {
        mMyCirclesFragment?.let {
            // Recording is stopped only while the input view is visible and present.
            if (it.isInputVisible() && it.getInputView() != null) {
                it.getInputView().stopRecording()
            }
        }
    }
}
