package app.core

import android.app.Activity
import android.support.annotation.IdRes
import android.view.View

/** The view of this id in the activity's content. */
fun Activity.findView(@IdRes id: Int): View = findViewById<View>(id)!!
