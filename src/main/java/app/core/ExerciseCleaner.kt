/*
 * Holds one registered callback, and a later register replaces it. clean and clear both just ask
 * it to refresh the balance, and they do nothing before register.
 */
package app.core

/**
 * A finished exercise can earn gold: the callback registered at start (the balance updater) is
 * asked to refresh the balance.
 */
object ExerciseCleaner {

    private var callback: CheckInCallback? = null

    fun register(callback: CheckInCallback) {
        this.callback = callback
    }

    fun clean() {
        callback?.refreshBalance()
    }

    fun clear() = clean()
}
