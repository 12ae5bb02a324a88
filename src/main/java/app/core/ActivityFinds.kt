package app.core

import android.app.Activity
import android.support.annotation.IdRes
import android.view.View

/** The view of this id in the activity's content, cast to the type the caller wants. */
@Suppress("UNCHECKED_CAST")
fun <T : View> findView(activity: Activity, @IdRes id: Int): T = activity.findViewById<View>(id) as T
