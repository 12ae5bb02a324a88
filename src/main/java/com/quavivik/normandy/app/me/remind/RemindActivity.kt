/*
 * Shows a settings list with a study reminder, lesson-update and message switches, and keeps each
 * row in step with the stored settings. makeData builds the rows into mList, initData hands that
 * list to the adapter with a switch listener, and the item click handler opens a time picker for
 * the time row. Switch changes go either to the reminder scheduler or to ConfigManager, while a
 * config listener registered in makeData pushes config changes back into the matching rows. Each
 * rebuild, switch change or time change ends with notifyDataSetChanged so the ListView redraws.
 */
package com.quavivik.normandy.app.me.remind

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import app.core.ConfigManager
import app.core.EventTracker2
import app.core.PageType
import app.core.ReminderHelper as RemindSettings
import app.core.SettingsListAdapter
import app.core.SettingsListAdapter as RemindAdapter
import app.core.TimeFormatter
import app.core.select
import app.core.CommentMenuItem as ActionItem
import com.quavivik.hsbase.activity.HSBaseActivity
import com.quavivik.normandy.R

class RemindActivity : HSBaseActivity() {

    /**
     * Created in initData after makeData has filled mList; the handlers that call
     * notifyDataSetChanged expect initData to have run.
     */
    private lateinit var mAdapter: RemindAdapter
    private var mListView: ListView? = null

    /**
     * Only the time row acts on a plain click; switch rows report through the adapter's
     * OnSwitchChangeListener instead.
     */
    val itemClick: (AdapterView<*>, View, Int, Long) -> Unit = { parent, _, position, _ ->
        val item = parent.adapter.getItem(position) as ActionItem
        when (item.id) {
            ACTION_ID_SWITCH -> {
            }
            // On success the picker logs the new time, rebuilds the rows so the time row's
            // subtitle shows it, and then redraws the list.
            ACTION_ID_REMIND_TIME_SET -> RemindSettings.pickRemindTime(
                this@RemindActivity,
                false,
                { hour, minute -> addRemindBI(hour, minute); makeData(); mAdapter.notifyDataSetChanged() },
                {}
            )
        }
    }
    /**
     * Row order matters: switchRemindTime reaches the time row as mList[1], so adding a row before
     * it in makeData breaks that lookup.
     */
    private val mList = mutableListOf<ActionItem>()
    /**
     * Kept so that onDestroy can unregister it from ConfigManager.
     */
    private var mConfigListener: ConfigManager.OnConfigChangeListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification)
        setTitle(R.string.me_remind_notification)
        // initView must run first so that mListView exists when initData sets its adapter;
        // otherwise the safe call skips it and the list stays empty.
        initView()
        initData()
    }

    /**
     * Reports the reminder status and time as one event. The status is read from isStudyRemindOn
     * at call time. The time is not padded, so hour 9 and minute 5 are sent as 9:5.
     */
    private fun addRemindBI(hour: Int, minute: Int) {
        val time = "$hour:$minute"
        EventTracker2.event(
            context = this,
            pageName = PageType.REMIND.pageName()
        ).addParam(
            key = PageType.REMIND.statusKey(),
            value = select(RemindSettings.isStudyRemindOn(), PageType.REMIND.onValue(), PageType.REMIND.offValue())
        )
            .addParam(
                key = PageType.REMIND.timeKey(),
                value = time
            ).report()
    }

    private fun initView() {
        mListView = findViewById(R.id.notification_list)
        mListView?.setOnItemClickListener(itemClick)
    }

    /**
     * Rows are built before the adapter exists, and setItems is passed mList itself, which
     * makeData later clears and refills.
     */
    private fun initData() {
        makeData()
        mAdapter = RemindAdapter(this)
        // Both callbacks first set isChecked on the row and then apply the change: the study
        // switch schedules or cancels the reminder, and the other two save their flag through
        // ConfigManager.
        mAdapter.setListener(object : SettingsListAdapter.OnSwitchChangeListener {
            override fun onSwitchOn(item: ActionItem?) {
                item?.isChecked = true
                when {
                    ACTION_ID_SWITCH == item?.id -> {
                        switchRemindTime(true)
                    }
                    ACTION_ID_REMIND_LESSON_UPDATE == item?.id -> {
                        ConfigManager.setLessonUpdate(
                            this@RemindActivity,
                            true
                        )
                    }
                    ACTION_ID_MESSAGE_SWITCH == item?.id -> {
                        ConfigManager.setMessageSwitch(this@RemindActivity, true)
                    }
                }
            }

            override fun onSwitchOff(item: ActionItem?) {
                item?.isChecked = false
                when {
                    ACTION_ID_SWITCH == item?.id -> {
                        switchRemindTime(false)
                    }
                    ACTION_ID_REMIND_LESSON_UPDATE == item?.id -> {
                        ConfigManager.setLessonUpdate(
                            this@RemindActivity,
                            false
                        )
                    }
                    ACTION_ID_MESSAGE_SWITCH == item?.id -> {
                        ConfigManager.setMessageSwitch(this@RemindActivity, false)
                    }
                }
            }
        })
        mAdapter.setItems(mList)
        mListView?.adapter = mAdapter
    }

    private fun makeData() {
        // Cleared first so that a rebuild after a time change replaces the rows rather than
        // appending a second set.
        mList.clear()

        // The three rows with viewType 100 carry the ids the switch listener acts on, and their
        // checked state is read fresh from settings on each build.
        mList.add(ActionItem(this, ACTION_ID_SWITCH, 0, R.string.me_remind_study).apply {
            viewType = 100
            isChecked = RemindSettings.isStudyRemindOn()
        })

        mList.add(
            ActionItem(
                this,
                ACTION_ID_REMIND_TIME_SET,
                0,
                R.string.me_remind_time
            ).apply {
                viewType = 1
                // The subtitle shows the saved time as formatted by getRemindTime, so it changes
                // only when makeData runs again.
                subtitle = getString(R.string.me_remind_repeat_everyday, getRemindTime())
                isChecked = RemindSettings.isStudyRemindOn()
            })

        mList.add(ActionItem(this, 0, 0, R.string.divider).apply {
            viewType = 0
        })


        val menuLessonChange = ActionItem(
            this,
            ACTION_ID_REMIND_LESSON_UPDATE,
            0,
            R.string.me_remind_lesson_update
        ).apply {
            viewType = 100
            isChecked = ConfigManager.isLessonUpdateOn()
        }
        mList.add(menuLessonChange)

        mList.add(
            ActionItem(
                this,
                2,
                0,
                R.string.me_remind_lesson_update_tips
            ).apply {
                viewType = 2
            })

        val menuMessageSwitch = ActionItem(
            this,
            ACTION_ID_MESSAGE_SWITCH,
            0,
            R.string.me_message_switch
        ).apply {
            viewType = 100
            isChecked = ConfigManager.isMessageSwitchOn()
        }
        mList.add(menuMessageSwitch)

        mList.add(
            ActionItem(
                this,
                2,
                0,
                R.string.me_message_switch_tips
            ).apply {
                viewType = 2
            })

        // Keep the switches in sync when the remote config changes; the rows of an earlier call
        // are gone, so their listener goes too
        ConfigManager.removeListener(mConfigListener)
        mConfigListener = ConfigManager.OnConfigChangeListener { key: String, value: Boolean ->
            if (key == ConfigManager.lessonConfigName()) {
                // Comparing with the current state avoids a redraw when the value already matches,
                // and the isFinishing check skips updates while the screen is closing.
                if (menuLessonChange.isChecked != value && !isFinishing) {
                    menuLessonChange.isChecked = value
                    mAdapter.notifyDataSetChanged()
                }
            } else if (key == ConfigManager.messageConfigName()) {
                if (menuMessageSwitch.isChecked != value && !isFinishing) {
                    menuMessageSwitch.isChecked = value
                    mAdapter.notifyDataSetChanged()
                }
            }
        }
        ConfigManager.addListener(mConfigListener)
        // Requested after the listener is added, so that the result of this refresh can reach the
        // rows.
        ConfigManager.refresh()
    }

    override fun onDestroy() {
        // Unregistering here stops ConfigManager from calling back into a destroyed activity.
        ConfigManager.removeListener(mConfigListener)
        super.onDestroy()
    }

    /**
     * Logs the toggle, then schedules or cancels the reminder using the saved hour and minute. It
     * marks the time row to match the switch before redrawing and sending the status event.
     */
    private fun switchRemindTime(on: Boolean) {
        EventTracker2.event(this, if (on) "settings_study_inform_on" else "settings_study_inform_off").report()
        val (hour, minute) = RemindSettings.remindTime()

        mList[1].isChecked = on
        if (on) {
            RemindSettings.scheduleRemind(this, hour, minute)
        } else {
            RemindSettings.cancelRemind(this)
        }
        mAdapter.notifyDataSetChanged()
        addRemindBI(hour, minute)
    }

    /**
     * Builds the subtitle text from the saved time, with the hour and minute each passed through
     * TimeFormatter.format.
     */
    private fun getRemindTime(): String {
        val (hour, minute) = RemindSettings.remindTime()

        return "${TimeFormatter.format(hour)}:${TimeFormatter.format(minute)}"
    }

    companion object {

        /**
         * These ids match the ids given to rows in makeData and choose the branch in the click and
         * switch handlers.
         */
        internal val ACTION_ID_SWITCH = 0

        internal val ACTION_ID_REMIND_TIME_SET = 1

        internal val ACTION_ID_REMIND_LESSON_UPDATE = 2
        internal val ACTION_ID_MESSAGE_SWITCH = 3

        /**
         * Entry point for other screens: the given context starts the activity with no extras.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, RemindActivity::class.java))
        }
    }
}
