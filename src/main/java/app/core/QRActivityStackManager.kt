/*
 * Keeps one process-wide list of weak references to the activities reported as started, so that
 * every one still alive can be finished at once. onStartActivity adds an activity only if it is
 * not already listed. onDestroyActivity removes its entry. closeAllActivity finishes each live
 * entry through invokeListIterator. Entries whose activity has been garbage-collected stay in the
 * list and are skipped.
 */
package app.core

import android.app.Activity
import android.util.Log
import java.lang.ref.WeakReference

/**
 * Activity栈管理器
 */
object QRActivityStackManager {

    /**
     * 已启动Activity的弱引用列表
     */
    private val mActivityStartList = ArrayList<WeakReference<Activity>>()

    /**
     * 通知Activity已经启动
     */
    fun onStartActivity(activity: Activity) {
        Log.d("QRActivityStackManager", "onStartActivity = $activity")
        // Matching is by identity (===), so reporting the same instance twice leaves a single
        // entry.
        for (k in mActivityStartList) {
            if (k.get() === activity) {
                return
            }
        }
        mActivityStartList.add(WeakReference(activity))
    }

    /**
     * 通知Activity已经销毁
     */
    fun onDestroyActivity(activity: Activity) {
        Log.d("QRActivityStackManager", "onDestroyActivity = $activity")
        for (k in mActivityStartList) {
            if (k.get() === activity) {
                // Returning right after the removal ends the loop before its iterator can detect
                // the change to the list.
                mActivityStartList.remove(k)
                return
            }
        }
    }

    /**
     * 关闭所有的Activity
     */
    fun closeAllActivity() {
        // A copy is iterated so that onDestroyActivity can remove entries from the live list while
        // activities are finishing.
        val tmpList = ArrayList<WeakReference<Activity>>()
        tmpList.addAll(mActivityStartList)
        invokeListIterator(tmpList) { it.finish() }
    }

    /**
     * 遍历列表，对尚未被回收的对象执行block
     * @param list 弱引用列表
     * @param block 遍历回调
     */
    fun <T> invokeListIterator(list: ArrayList<WeakReference<T>>, block: (T) -> Unit) {
        val it = list.listIterator()
        while (it.hasNext()) {
            val v = it.next()
            // References already cleared return null and are skipped.
            v.get()?.let(block)
        }
    }
}
