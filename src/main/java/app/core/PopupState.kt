/*
 * Holds the closing callback that PopupContainer consults, and the isDismissing flag, which is
 * written only through setDismissing and lets the next dismiss really close.
 */
package app.core

/**
 * Whether a popup is on its way out, and who plays its closing before it goes.
 */
class PopupState {

    var callback: Callback? = null

    var isDismissing: Boolean = false
        private set

    fun setDismissing(dismissing: Boolean) {
        isDismissing = dismissing
    }

    interface Callback {
        /** Plays the closing; the popup is dismissed again when it ends. */
        fun onDismiss(block: () -> Unit)
    }
}
