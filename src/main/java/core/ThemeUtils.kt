/*
 * Uses the application's theme when no activity is on top.
 */
package core

import android.util.TypedValue
import com.quavivik.hsbase.HSBaseApplication

/**
 * Resolves a theme attribute to the resource it names, in the theme of the page on top (else the
 * app's).
 */
object ThemeUtils {
    fun getResId(attr: Int): Int {
        val app = HSBaseApplication.getInstance()
        val theme = (app.topActivity ?: app).theme
        val value = TypedValue()
        // With resolveRefs set to true, a chain of references is followed to the final value. If
        // the attribute is not found, resourceId keeps the fresh TypedValue's 0.
        theme.resolveAttribute(attr, value, true)
        return value.resourceId
    }
}
