/*
 * Builds a side menu panel that shows the signed-in user's avatar, name and gold balance above a
 * list of action rows, and routes taps on those rows and on the header views to other screens.
 * onCreateView inflates and wires the views, then onViewCreated fills mList through setData, hands
 * it to a LeftAdapter and registers for message and balance updates; account observation starts
 * earlier, in onCreate. Login and logout rebuild the whole list, while profile edits, gold updates
 * and message notices refresh only the header views. onDestroy undoes each registration, and
 * onStop asks MainActivity to close the menu.
 */
package com.quavivik.normandy.app.setting

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import app.core.CommentMenuItem as ActionItem
import com.quavivik.hsdownload.ui.DownloadManagerActivity
import com.quavivik.hsibusiness.account.AccountObserver
import com.quavivik.hsibusiness.account.UserInfo
import com.quavivik.hsibusiness.appconfig.AppConfigKey
import com.quavivik.hsview.roundimageview.RoundedImageView
import com.quavivik.league.app.me.MyTopicsActivity
import com.quavivik.normandy.R
import com.quavivik.normandy.app.main.MainActivity
import com.quavivik.normandy.app.me.AccountFragment
import com.quavivik.normandy.app.me.MeHelper
import com.quavivik.normandy.app.me.MyFavoritesActivity
import com.quavivik.normandy.app.me.gold.GoldUpdateListener
import com.quavivik.normandy.app.message.MessageUpdateListener
import com.quavivik.studytool.layoutview.StudyToolHorizontal
import app.core.AccountManager3 as AccountHammer
import app.core.ApiUtil2
import app.core.AppConfig4
import app.core.AppContext2
import app.core.ShareCallback
import app.core.BrowserManager
import app.core.CheckInBalanceUpdater
import app.core.EventTracker2
import app.core.ExerciseWebBridge
import app.core.ImageLoader5
import app.core.ImageOptions2
import app.core.LoginOptions
import app.core.LoginTextHelper
import app.core.MessageBadgeManager
import app.core.MessageUpdateManager
import app.core.ToastUtils3
import app.core.findView
import app.core.select

/**
 * Serves as its own listener for five interfaces, so the same instance is what gets registered
 * with the account, message and balance sources and with its header views.
 */
class LeftMenuFragment : AccountFragment(), MeHelper.UserInfoUpdateCallback, AccountObserver, MessageUpdateListener, GoldUpdateListener, View.OnClickListener {

    /**
     * Rows in display order, cleared and refilled by setData; onLogin and onLogout follow each
     * rebuild with notifyDataSetChanged so the list view redraws.
     */
    private var mList: MutableList<ActionItem> = arrayListOf()
    /**
     * Assigned in onViewCreated, so onLogin and onLogout must not run before then, or reading this
     * lateinit property throws UninitializedPropertyAccessException.
     */
    private lateinit var mAdapter: LeftAdapter
    internal var mListView : ListView? = null
    internal var mGoldCountTextView : TextView? = null
    internal var mUserName : TextView? = null
    internal var mAvatar : RoundedImageView? = null
    internal var mMessageNotifyView : ImageView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here and removed in onDestroy, so account events arrive for the fragment's
        // whole lifetime, including times when it has no view.
        AccountHammer.INSTANCE.addObserver(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_leftmenu, container, false)
        mAvatar = view.findView(R.id.left_menu_avatar)
        mUserName = view.findView(R.id.left_menu_username)
        mGoldCountTextView = view.findView(R.id.left_menu_gold_count)
        mMessageNotifyView = view.findView(R.id.left_menu_message_notify)
        mListView = view.findView(R.id.leftmenu_list)
        // The gold count and mail views are made visible only under this flag; otherwise they keep
        // whatever visibility the layout gives them.
        if(AppConfig4.getConfig().isShowQuavivikElemnt()) {
            mGoldCountTextView?.visibility = View.VISIBLE
            view.findViewById<View>(R.id.left_menu_mail)!!.visibility = View.VISIBLE
        }
        mListView?.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // A null item is skipped before the cast below, which would otherwise fail on it.
                if(parent.adapter.getItem(position) == null) return
                val item = parent.adapter.getItem(position) as ActionItem
                val actionId : Int = item.actionId

                // Dispatch on the row's actionId. Divider rows carry id 0, which matches no
                // branch, so tapping one does nothing.
                if( actionId == ACTION_ID_MYPOST){
                    // Opening the user's posts or favorites happens only when checkLogin returns
                    // true, and the tracking event is sent only in that case too.
                    if(AccountHammer.INSTANCE.checkLogin(activity,true,false)){
                        EventTracker2.event(activity, "sidebar_my_post")
                                .send()
                        MyTopicsActivity.start(activity)
                    }
                }else if( actionId == ACTION_ID_FAV){
                    if(AccountHammer.INSTANCE.checkLogin(activity,true,false)) {
                        MyFavoritesActivity.start(activity)
                        EventTracker2.event(activity, "sidebar_favorite")
                                .send()
                    }
                }else if( actionId == ACTION_ID_SETTING){
                    EventTracker2.event(activity, "sidebar_setting")
                            .send()

                    startActivity(Intent(activity, SettingActivity::class.java))
                }else if( actionId == ACTION_ID_MALL){
                    EventTracker2.event(activity, "sidebar_mall")
                            .send()
                    showQuaviVikMall()
                }else if( actionId == ACTION_ID_GIVE_PRAISE){
                    EventTracker2.event(activity, "sidebar_hjstudy_score")
                            .send()
                    try {
                        // If no installed app handles the market URI, startActivity throws
                        // ActivityNotFoundException, which is caught here so the user gets a toast
                        // instead of a crash.
                        val uri = Uri.parse("market://details?id=" + activity!!.packageName)
                        startActivity(Intent("android.intent.action.VIEW", uri))
                    } catch (e: Exception) {
                        ToastUtils3.showToast(R.string.no_app_market)
                    }
                }else if(actionId == ACTION_ID_DOWNLOAD){
                    DownloadManagerActivity.start(activity!!)
                    EventTracker2.event(activity, "sidebar_download")
                            .send()
                }
            }
        }

        mAvatar?.setOnClickListener(this)
        mUserName?.setOnClickListener(this)
        mGoldCountTextView?.setOnClickListener(this)
        view.findViewById<View>(R.id.left_menu_mail)!!.setOnClickListener(this)
        val studyTool = view.findViewById<View>(R.id.left_menu_hjtoolView) as StudyToolHorizontal
        studyTool.setSplitVisible(false)
        // The study tool strip is either shown or set to GONE, so it takes no layout space when
        // KEY_STUDY_TOOLS does not select it.
        studyTool.visibility = AppConfig4.getValue(AppConfigKey.KEY_STUDY_TOOLS).select(View.VISIBLE, View.GONE)
        return view
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // setData runs before the adapter is attached, so the list has its rows on the first
        // layout.
        setData()
        mAdapter = LeftAdapter(activity)
        mAdapter.setItems(mList)
        mListView?.adapter = mAdapter
        MessageUpdateManager.getInstance().register(this)
        CheckInBalanceUpdater.getInstance().addListener(this)
    }

    private fun setData() {
        // Without an activity no rows can be built, so mList stays as it was.
        if (activity == null) return
        showUserInfo()

        mList.clear()
        // With the config flag on, the list becomes divider, my posts, favorites, download,
        // divider, mall, praise and setting, eight rows; with it off, my posts and mall drop out,
        // leaving six.
        val divider = ActionItem(activity, ACTION_ID_DIVIDER, 0, R.string.divider)
        mList.add(divider)

        if(AppConfig4.getConfig().isShowQuavivikElemnt()) {
            val myPost = ActionItem(activity, ACTION_ID_MYPOST, R.drawable.left_menu_mypost, R.string.forums_my)
            mList.add(myPost)
        }
        val fav = ActionItem(activity, ACTION_ID_FAV, R.drawable.left_menu_fav, R.string.my_favs)
        mList.add(fav)

        val download = ActionItem(activity, ACTION_ID_DOWNLOAD, R.drawable.left_menu_download, R.string.left_menu_item_download_manager)
        mList.add(download)

        val divider2 = ActionItem(activity, ACTION_ID_DIVIDER, R.drawable.left_menu_fav, R.string.divider)
        mList.add(divider2)

        if(AppConfig4.getConfig().isShowQuavivikElemnt()){
            val mall = ActionItem(activity, ACTION_ID_MALL, R.drawable.left_menu_gift, R.string.left_menu_item_mall)
            mList.add(mall)
        }

        val praise = ActionItem(activity, ACTION_ID_GIVE_PRAISE, R.drawable.opthome_icon_praise, R.string.app_give_praise)
        mList.add(praise)

        val setting = ActionItem(activity, ACTION_ID_SETTING, R.drawable.left_menu_setting, R.string.setting)
        mList.add(setting)
    }

    private fun closeSelf(){
        // The guard skips closing while the activity is absent or finishing; the cast requires the
        // host to be a MainActivity.
        if(activity == null || activity!!.isFinishing) return
        (activity as MainActivity).closeLeftMenu()
    }

    private fun showQuaviVikMall(){
        // The mall page opens in the in-app browser with a loading indicator shown and the action
        // bar and menu hidden; both the mall row and the gold count lead here.
        BrowserManager.getInstance().openWithJs(activity,ApiUtil2.getMallUrl(),ExerciseWebBridge(),
                ShareCallback.Builder().setLoadingVisible(true).setActionBarVisible(false).setMenuVisible(false).build())
    }

    /**
     * Handles taps on the four header views registered in onCreateView, matched by view id.
     */
    override fun onClick(view: View) {
        if (view.id == R.id.left_menu_avatar) {
            if(AccountHammer.INSTANCE.checkLogin(activity,true,false)) {
                val builder = LoginOptions.Builder()
                        .registerVisible(false)
                        .forgetVisible(false)
                        .phoneLogin(true)
                        .finishOnSuccess(true)
                        .build()
                AccountHammer.INSTANCE.login(activity, builder)
            }
        } else if(view.id == R.id.left_menu_mail){
            if(AccountHammer.INSTANCE.checkLogin(activity,true,false)) {
                MessageBadgeManager.getInstance().openMessageCenter(activity)
            }
        } else if(view.id == R.id.left_menu_username){
            // A tap on the name only calls checkLogin, with false where the other branches pass
            // true.
            AccountHammer.INSTANCE.checkLogin(activity,false,false)
        } else if(view.id == R.id.left_menu_gold_count){
            showQuaviVikMall()
        }
    }


    /**
     * Called from setData and onModifyAccount. The balance is a stored int keyed by user id, so
     * user id 42 reads key_user_center_balance_42 and shows 0 when nothing is stored; a signed-out
     * user sees the default avatar and 0.
     */
    fun showUserInfo() {
        if (AccountHammer.INSTANCE.isLoginIn(false)) {
            ImageLoader5.displayImage(AccountHammer.INSTANCE.getUserInfo().avatar, mAvatar, ImageOptions2.getDefault())
            mGoldCountTextView!!.text = AppContext2.getInt(String.format("key_user_center_balance_%s", AccountHammer.INSTANCE.getUserId()), 0).toString()
        } else {
            mAvatar?.setImageResource(R.drawable.pic_avatar_default)
            mGoldCountTextView!!.text = "0"
        }
        mUserName!!.text = LoginTextHelper.getLoginText(activity)

    }

    /**
     * Left empty; avatar changes reach the header through onModifyAccount and onLogin instead.
     */
    override fun onUserAvatarUpdate() {
    }

    /** Login and logout reach this page through onLogin and onLogout. */
    override fun onAccountChanged() {
    }

    override fun onUserInfoUpdate() {
    }

    override fun onLogin(userInfo: UserInfo) {
        // A login can change which rows appear, so the whole list and header are rebuilt rather
        // than just the header.
        setData()
        mAdapter.notifyDataSetChanged()
    }

    override fun onLogout() {
        setData()
        mAdapter.notifyDataSetChanged()
    }

    override fun onModifyAccount(userInfo: UserInfo) {
        showUserInfo()
    }


    override fun showMessageNotifyView(show: Boolean) {
        // INVISIBLE rather than GONE keeps the badge's space, so the header layout does not shift
        // when it toggles.
        mMessageNotifyView!!.visibility = if(show) View.VISIBLE else View.INVISIBLE
    }

    /**
     * updateSuccess is not read; the text is always reloaded from the same stored key that
     * showUserInfo uses.
     */
    override fun onGoldUpdate(updateSuccess: Boolean) {
        if (AccountHammer.INSTANCE.isLoginIn) {
            mGoldCountTextView!!.text = AppContext2.getInt(String.format("key_user_center_balance_%s", AccountHammer.INSTANCE.getUserId()), 0).toString()
        } else {
            mGoldCountTextView!!.text = "0"
        }
    }



    override fun onStop() {
        super.onStop()
        // Closing the menu on stop means the activity comes back with the menu shut.
        closeSelf()
    }


    override fun onDestroy() {
        super.onDestroy()
        // Each listener added in onCreate and onViewCreated is removed here.
        AccountHammer.INSTANCE.removeObserver(this)
        MessageUpdateManager.getInstance().unregister(this)
        CheckInBalanceUpdater.getInstance().removeListener(this)
    }

    /**
     * Row ids compared in the item click listener; they only need to be distinct from one another.
     */
    companion object {

        val ACTION_ID_MALL : Int = 5
        val ACTION_ID_GIVE_PRAISE : Int = 6



        val ACTION_ID_DIVIDER : Int = 0
        val ACTION_ID_LANG : Int = 1
        val ACTION_ID_MYPOST : Int = 2
        val ACTION_ID_FAV : Int = 3
        val ACTION_ID_SETTING : Int = 4
        val ACTION_ID_DOWNLOAD : Int = 7
    }
}
