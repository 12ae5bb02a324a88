/*
 * Shows a teacher's profile for the id passed in the intent. onCreate inflates the layout, wires a
 * retry on the loading view and calls load. load shows the loading status and queries the teacher
 * search. It then fills the name, motto, introduction and picture from the matching result, or
 * shows no data or an error.
 */
package com.quavivik.hstask.teacher

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import app.core.HSAPICallback
import app.core.ImageLoader5
import app.core.LoadingViewClickListener
import app.core.TaskApi
import com.quavivik.hsbase.activity.HSBaseActivity
import com.quavivik.hstask.R
import com.quavivik.hstask.search.model.SearchTeachersResult
import com.quavivik.hsview.loading.LoadingStatus
import com.quavivik.hsview.loading.LoadingView

/**
 * A teacher's profile (name, picture, motto and introduction), found by the teacher search for
 * the teacher's id.
 */
class TeacherDetailActivity : HSBaseActivity() {

    companion object {
        private const val KEY_TEACHER_ID = "teacher_id"

        /**
         * The id may be null; load turns a missing id into an empty string.
         */
        fun start(activity: Activity, teacherId: String?) {
            activity.startActivity(Intent(activity, TeacherDetailActivity::class.java).putExtra(KEY_TEACHER_ID, teacherId))
        }

        /**
         * Alias of start that takes the same arguments.
         */
        fun startActivity(activity: Activity, teacherId: String?) = start(activity, teacherId)
    }

    private lateinit var loadingView: LoadingView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_teacher_detail)
        loadingView = findViewById<LoadingView>(R.id.teacher_loading)!!
        // A tap on the loading view, in any status, runs the whole load again.
        loadingView.setOnLoadingViewClickListener(object : LoadingViewClickListener {
            override fun onLoadingViewClicked(status: LoadingStatus) = load()
        })
        load()
    }

    private fun load() {
        val teacherId = intent.getStringExtra(KEY_TEACHER_ID) ?: ""
        loadingView.showStatus(LoadingStatus.STATUS_LOADING)
        TaskApi.searchTeachers(teacherId, 0, 1, object : HSAPICallback<SearchTeachersResult>() {
            override fun onRequestSuccess(data: SearchTeachersResult, httpStatus: Int) {
                // A result counts only if its hujiangid, as a string, equals the id. A null list,
                // an empty list or no match shows no data. For id 42, the first result with
                // hujiangid 42 is used.
                val teacher = data.datas?.firstOrNull { it.hujiangid.toString() == teacherId }
                if (teacher == null) {
                    loadingView.showStatus(LoadingStatus.STATUS_NO_DATA)
                    return
                }
                loadingView.showStatus(LoadingStatus.STATUS_SUCCESS)
                findViewById<TextView>(R.id.teacher_name)!!.text = teacher.name
                // A null introduction leaves both the motto and the brief with null text.
                findViewById<TextView>(R.id.teacher_motto)!!.text = teacher.introduction?.signature
                findViewById<TextView>(R.id.teacher_brief)!!.text = teacher.introduction?.backgroundText
                ImageLoader5.displayImage(teacher.imageUrl, findViewById<ImageView>(R.id.teacher_avatar))
            }

            override fun onRequestFail(data: SearchTeachersResult, httpStatus: Int): Boolean {
                // The server's message goes into the error status.
                loadingView.showStatusWithMessage(LoadingStatus.STATUS_ERROR, data.message)
                return true
            }
        })
    }
}
