/*
 * Holds a Task read from the fragment arguments and keeps it in step with subscription results and
 * task updates. The fragment registers with the Subscriber singleton when its view is created and
 * unregisters when the view is destroyed. The scroll and load hooks are empty defaults.
 */
package com.quavivik.hstask.lesson.menu

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.AbsListView
import com.quavivik.hsbase.fragment.HSBaseFragment
import com.quavivik.hstask.api.model.Task
import com.quavivik.hstask.lesson.menu.view.IScrollTabHolder
import com.quavivik.hstask.service.Subscriber
import app.core.SubscriptionListener

open class BaseLessonMenuTabFragment : HSBaseFragment(), IScrollTabHolder, LessonMenuTaskUpdateListener, SubscriptionListener {

    protected var mScrollTabHolder: IScrollTabHolder? = null

    protected var task: Task? = null

    protected var mCurrentTaskID: String? = null

    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)
        // The host activity must implement IScrollTabHolder, or this cast throws.
        mScrollTabHolder = activity as IScrollTabHolder
    }

    override fun loadData() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing or non-Task argument gives null here, so mCurrentTaskID is null too.
        task = arguments?.getSerializable("menu_task_obj") as? Task
        mCurrentTaskID = task?.getID()
        Subscriber.getInstance().addListener(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Subscriber.getInstance().removeListener(this)
    }

    override fun adjustScroll(scrollHeight: Int) {
    }

    override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int, pagePosition: Int) {
    }

    override fun onSubscribe(changeTask: Task?, success: Boolean) {
        // IDs are compared ignoring case, so "ab12" matches "AB12"; the incoming object replaces
        // the held one before its flag is set.
        if(success && task != null && changeTask?.getID().equals(mCurrentTaskID, true)) {
            task = changeTask
            task?.isSubscribed = true
        }
    }

    override fun onUnsubscribe(changeTask: Task?, success: Boolean) {
        if(success && task != null && changeTask?.getID().equals(mCurrentTaskID, true)) {
            task = changeTask
            task?.isSubscribed = false
        }
    }

    /**
     * There is no ID check here, and mCurrentTaskID keeps the ID read from the arguments.
     */
    override fun onTaskUpdate(task: Task?) {
        this.task = task
    }
}
