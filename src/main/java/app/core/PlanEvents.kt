/*
 * Name and action go together as the channel and message of EventBus2.post; @JvmStatic lets Java
 * call them on PlanEvents directly.
 */
package app.core

/**
 * The event-bus message told when the daily plan target has changed.
 */
object PlanEvents {
    private const val NAME = "plan"
    private const val ACTION_CHANGED = "plan_changed"

    @JvmStatic
    fun getName(): String = NAME

    @JvmStatic
    fun getAction(): String = ACTION_CHANGED
}
