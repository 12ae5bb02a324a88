/*
 * Returns a new LanguageSelectorHost on the given context for each call, and that host is the
 * popup.
 */
package app.core

import android.content.Context
import com.quavivik.hsview.Direction

/**
 * Makes the text-list popups of the pages' "more" menus.
 */
object PopupFactory {

    /** The popup opens below its anchor (see [LanguageSelectorHost.show]) for [Direction.DOWN]. */
    fun createPopup(context: Context, direction: Direction): LanguageSelectorHost {
        return LanguageSelectorHost(context)
    }
}
