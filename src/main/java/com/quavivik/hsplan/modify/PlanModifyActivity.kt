/*
 * Shows a screen for changing today's study plan duration and the daily study reminder. The layout
 * is a ListView whose header is a PlanModifyView for the duration, above two rows built by
 * makeData: a reminder switch and a reminder time. onCreate reads the reward URL, then initView
 * must run before initData, because initData attaches the adapter to the list that initView finds.
 * Switch toggles go through switchRemindTime. Picking a time rebuilds the rows and refreshes the
 * adapter. Both paths report the reminder state and time through ShareReporter.
 */
package com.quavivik.hsplan.modify

import app.core.CommentMenuItem
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import app.core.PageType
import app.core.PlanController
import app.core.SettingsListAdapter as PlanSettingsAdapter
import app.core.ReminderHelper as RemindSettings
import app.core.SettingsListAdapter
import app.core.ShareReporter
import app.core.TimeFormatter
import app.core.ToastUtils
import app.core.UrlRouter
import app.core.UserConfig
import app.core.findView
import app.core.select
import com.quavivik.hsbase.activity.HSBaseActivity
import com.quavivik.hsplan.R

/**
 * 学习计划更改页
 *
 */
class PlanModifyActivity : HSBaseActivity(), OnPlanModifyViewListening {

    companion object {
        /**
         * Action ids tell the two rows apart in click and switch callbacks.
         */
        internal val ACTION_ID_SWITCH = 0
        internal val ACTION_ID_REMIND_TIME_SET = 1
        val ACTION_REWARD_URL = "action_reward_url"
        fun start(context: Context, rewardUrl: String?) {
            context.startActivity(Intent(context, PlanModifyActivity::class.java).putExtra(ACTION_REWARD_URL, rewardUrl))
        }
    }

    private lateinit var mListView: ListView
    /**
     * Stays null or empty when no URL was passed, and onActionClicked then does nothing.
     */
    private var mRewardUrl: String? = ""
    private val mList: MutableList<CommentMenuItem> = mutableListOf()
    private lateinit var mAdapter: SettingsListAdapter

    /**
     * The header has no CommentMenuItem data, so the safe cast gives null for it and the when
     * matches no branch.
     */
    private val itemClick: (AdapterView<*>, View, Int, Long) -> Unit = { adapterView, view, position, l ->
        val item = adapterView.adapter.getItem(position) as? CommentMenuItem
        when (item?.actionId) {
            // Clicks on the switch row do nothing here; its state changes arrive through the
            // listener set in initData.
            ACTION_ID_SWITCH -> {

            }
            ACTION_ID_REMIND_TIME_SET -> {
                RemindSettings.showTimePicker(this, false, { hour, minute ->
                    addRemindBI(hour, minute)
                    makeData()
                    mAdapter.notifyDataSetChanged()
                }, {
                })
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_plan_modify)
        mRewardUrl = intent.getStringExtra(ACTION_REWARD_URL)
        initView()
        initData()
    }

    /**
     * 设置计划
     */
    override fun onPlanChanged(duration: Int) {
        // The header works in minutes, while PlanController gets 60 times that value; for example,
        // 15 becomes 900.
        PlanController.changeTodayPlanDuration(duration * 60)
        // A toast appears only while today's plan is not yet finished.
        if (!PlanController.isTodayPlanFinished()) {
            ToastUtils.showToast(this, R.string.plan_day_changed)
        }
    }

    private fun initView() {
        mListView = findView(R.id.plan_modify_list) as ListView
        val headerPlanModifyView = PlanModifyView(this)
        // This is the inverse of onPlanChanged: a stored 900 shows as 15, and integer division
        // drops any remainder.
        headerPlanModifyView.setPlanDuration(PlanController.getTodayPlanDuration() / 60)
        headerPlanModifyView.setOnPlanModifyViewListening(this)
        mListView.addHeaderView(headerPlanModifyView)
        mListView?.setOnItemClickListener(itemClick)
    }

    override fun onActionClicked() {
        if (!TextUtils.isEmpty(mRewardUrl)) {
            UrlRouter.openUrl(this, mRewardUrl)
            ShareReporter.getInstance().start(this, PageType.rewardPage()).send()
        }
    }

    private fun initData() {
        setTitle(R.string.plan_modify_title)
        if (UserConfig.getCurrent().isShowQuavivikElemnt()) {
            // The action text is only shown when this config flag is set.
            setActionTxt(R.string.plan_reward_rule, R.color.sub_title_color)
        }
        makeData()
        mAdapter = PlanSettingsAdapter(this)
        mAdapter.setListener(object : SettingsListAdapter.OnSwitchChangeListener{
            override fun onSwitchOn(item: CommentMenuItem?) {
                // The item's checked state is updated before the reminder is set or cancelled, so
                // the row matches the switch.
                item?.isChecked = true
                if (ACTION_ID_SWITCH == item?.actionId) {
                    switchRemindTime(true)
                }
            }

            override fun onSwitchOff(item: CommentMenuItem?) {
                item?.isChecked = false
                if (ACTION_ID_SWITCH == item?.actionId) {
                    switchRemindTime(false)
                }
            }

        })
        mAdapter.setItems(mList)
        mListView?.adapter = mAdapter
    }

    internal fun makeData() {
        // Clears and refills the list, so it can be called again after each time change; the
        // switch row is always index 0 and the time row index 1.
        mList.clear()
        val switchItem = CommentMenuItem(this, ACTION_ID_SWITCH, 0, R.string.me_remind_study)
        switchItem.order = 100
        switchItem.isChecked = RemindSettings.isRemindOpen()
        mList.add(switchItem)
        val remindTimeItem = CommentMenuItem(this, ACTION_ID_REMIND_TIME_SET, 0, R.string.me_remind_time)
        remindTimeItem.order = 1
        remindTimeItem.subtitle = getString(R.string.me_remind_repeat_everyday, getRemindTime())
        // The time row's checked state mirrors whether the reminder is open, the same as the
        // switch row's.
        remindTimeItem.isChecked = RemindSettings.isRemindOpen()
        mList.add(remindTimeItem)

    }

    private fun getRemindTime(): String {
        val pair = RemindSettings.getRemindTime()
        val hour = pair.first
        val min = pair.second
        // Both parts are zero-padded, for example 9 and 5 become "09:05".
        return TimeFormatter.padTwoDigits(hour) + ":" + TimeFormatter.padTwoDigits(min)
    }

    private fun switchRemindTime(isSwitchOn: Boolean) {
        val pair = RemindSettings.getRemindTime()
        val hour = pair.first
        val min = pair.second
        // Relies on makeData's order, where index 1 is the time row.
        mList[1].isChecked = isSwitchOn
        if (isSwitchOn) {
            RemindSettings.setRemind(this, hour, min)
        } else {
            RemindSettings.cancelRemind(this)
        }
        mAdapter.notifyDataSetChanged()
        // Reports the stored time, which does not change when the switch is toggled.
        addRemindBI(hour, min)
    }

    internal fun addRemindBI(hour: Int, min: Int) {
        // The reported time is not padded, so 9 and 5 give "9:5", unlike the subtitle.
        val sb = StringBuilder()
        sb.append(hour)
        sb.append(":")
        sb.append(min)
        ShareReporter.getInstance()
                .start(this, PageType.remindPage())
                .put(PageType.switchKey(), select(RemindSettings.isRemindOpen(), PageType.onValue(), PageType.offValue()))
                .put(PageType.remindTimeKey(), sb.toString())
                .send()
    }

}
