/*
 * Holds three events: a search hint update, a hide-soft-input request and a task-to-top change.
 * Each comes with its action and, where needed, the parameter key.
 */
package app.core

/**
 * Names of the events that go over the message bus between the search pages and the home list:
 * the event type, its action and the keys of its parameters. Poster and listener read the same
 * names, some under two getters.
 */
class EventNames {
    companion object {
        private const val SEARCH_HINT_EVENT = "task_search_hint"
        private const val ACTION_UPDATE_SEARCH_HINT = "update_search_hint"
        private const val KEY_SEARCH_HINT = "search_hint"
        private const val SOFT_INPUT_EVENT = "task_search_soft_input"
        private const val ACTION_HIDE_SOFT_INPUT = "hide_soft_input"
        private const val TASK_CHANGE_EVENT = "home_task_change"
        private const val ACTION_TASK_TO_TOP = "task_to_top"
        private const val KEY_TASK_ID = "task_id"

        fun getSearchHintEventName() = SEARCH_HINT_EVENT
        /**
         * Same value as getSearchHintEventName.
         */
        fun getEvent() = SEARCH_HINT_EVENT
        fun getActionUpdateSearchHint() = ACTION_UPDATE_SEARCH_HINT
        /**
         * Returns the update action, the same value as getActionUpdateSearchHint, not an event
         * type.
         */
        fun getEventType() = ACTION_UPDATE_SEARCH_HINT
        fun getKeySearchHint() = KEY_SEARCH_HINT
        /**
         * Same key as getKeySearchHint.
         */
        fun getSearchHintKey() = KEY_SEARCH_HINT
        fun getSoftInputEventName() = SOFT_INPUT_EVENT
        fun getActionHideSoftInput() = ACTION_HIDE_SOFT_INPUT
        /**
         * The task-change event; its action is getAction, and the task id goes under getTaskIdKey.
         */
        fun getChangeEvent() = TASK_CHANGE_EVENT
        fun getAction() = ACTION_TASK_TO_TOP
        fun getTaskIdKey() = KEY_TASK_ID
    }
}
