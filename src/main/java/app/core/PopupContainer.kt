/*
 * A PopupWindow whose dismiss first lets a PopupState callback, if one is set, play the closing;
 * the window really closes only when no callback is set or the state is marked as dismissing.
 */
package app.core

import android.view.View
import android.widget.PopupWindow

/**
 * A popup window that lets its state's callback play the closing before the window goes away.
 */
class PopupContainer(contentView: View, width: Int, height: Int) : PopupWindow(contentView, width, height) {

    val state = PopupState()

    override fun dismiss() {
        val callback = state.callback
        if (callback == null || state.isDismissing) {
            // The flag is cleared before closing, so the next dismiss of a reused popup goes
            // through the callback again.
            state.setDismissing(false)
            super.dismiss()
        } else {
            callback.onDismiss { }
        }
    }
}
