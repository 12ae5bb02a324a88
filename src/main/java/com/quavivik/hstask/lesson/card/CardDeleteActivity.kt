/*
 * Started through start, which puts the task id in the intent extras. onCreate shows the notice
 * layout, and finishing on the OK button is its only action.
 */
package com.quavivik.hstask.lesson.card

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.quavivik.hsbase.activity.HSBaseActivity
import com.quavivik.hstask.R

/**
 * Shown in place of a lesson that the server reports deleted: a notice and a button that closes it.
 */
class CardDeleteActivity : HSBaseActivity() {

    companion object {
        private const val KEY_TASK_ID = "task_id"

        fun start(activity: Activity, taskId: String?) {
            activity.startActivity(Intent(activity, CardDeleteActivity::class.java).putExtra(KEY_TASK_ID, taskId))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_card_delete)
        // The !! throws at once if the layout lacks the button, rather than leaving the screen
        // without a way out.
        findViewById<View>(R.id.card_delete_ok)!!.setOnClickListener { finish() }
    }
}
