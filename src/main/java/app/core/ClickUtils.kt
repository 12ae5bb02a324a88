/*
 * Debounces taps by disabling the view and posting its re-enable on the view's own queue
 * DEBOUNCE_MILLIS later.
 */
package app.core

import android.view.View

/**
 * Guards against double taps.
 */
object ClickUtils {
    private const val DEBOUNCE_MILLIS = 800L

    /** Disables the view for a moment after a tap, so a second quick tap does nothing. */
    @JvmStatic
    fun debounceClick(view: View) {
        view.isEnabled = false
        view.postDelayed({ view.isEnabled = true }, DEBOUNCE_MILLIS)
    }
}
