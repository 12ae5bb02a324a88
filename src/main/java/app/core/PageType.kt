/*
 * Each constant's value is its page name, and the status key, time key, on value and off value are
 * the same for both constants. The companion forwards the reminder names to REMIND, and the nested
 * plan object holds the plan screen's entry event names.
 */
package app.core

/**
 * Page names, keys and values of the event reports of the plan and reminder screens.
 */
enum class PageType(val value: String) {
    PLAN("plan"),
    REMIND("remind");

    fun pageName() = value

    fun statusKey() = "status"

    fun timeKey() = "time"

    fun onValue() = "on"

    fun offValue() = "off"

    object plan {
        fun modifyEntry() = "plan_modify"

        fun shareEntry() = "plan_share"
    }

    companion object {
        fun medalClickEvent() = "plan_medal_click"

        fun rewardPage() = "plan_reward"

        fun remindPage() = REMIND.pageName()

        fun switchKey() = REMIND.statusKey()

        fun remindTimeKey() = REMIND.timeKey()

        fun onValue() = REMIND.onValue()

        fun offValue() = REMIND.offValue()
    }
}
