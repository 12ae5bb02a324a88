/*
 * Finds a descendant view by id under this view and casts it to the caller's type T.
 */
package app.core

import android.view.View

fun <T : View> View.fView(id: Int): T{
    return this.findViewById<View>(id) as T
}
