package app.core

import android.app.Activity
import android.support.annotation.IdRes
import android.view.View

/** The view of this id in the activity's content. */
fun Activity.findView(@IdRes id: Int): View = findViewById<View>(id)!!

/** The view of this id in the fragment's view. */
fun <T : View> android.support.v4.app.Fragment.findView(@IdRes id: Int): T = view!!.findViewById<View>(id) as T
