/*
 * Casts found views to the caller's type. findViewOften keeps findViewById results in a
 * SparseArray stored as the view's tag.
 */
@file:JvmName("ViewUtilsKt")

package app.core

import android.support.annotation.IdRes
import android.util.SparseArray
import android.view.View

/**
 * @param id R.id.xxx
 */
fun <T : View> View.findView(@IdRes id: Int): T = this.findViewById<View>(id) as T

fun <T : View> View.findViewOften(@IdRes viewId: Int): T {
    // Any tag that is not a SparseArray is replaced.
    var viewArray = this.getTag() as? SparseArray<View> ?: SparseArray<View>()
    setTag(viewArray)
    var view = viewArray.get(viewId)
    if (view == null) {
        view = findViewById(viewId)
        viewArray.put(viewId, view)
    }
    return view as T
}
