/*
 * Finds a view by id in this activity and casts it to the caller's type T.
 */
@file:JvmName("ActivityViewKt")

package app.core

import android.app.Activity
import android.view.View

fun <T : View> Activity.fView(resId:Int) : T{
    return this.findViewById<View>(resId) as T
}
