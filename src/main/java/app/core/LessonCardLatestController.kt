/*
 * Fetches a task's latest lesson card and keeps its subtask and date in public properties for
 * callers to read.
 */
package app.core

import com.quavivik.hstask.api.model.SubTask
import com.quavivik.hstask.lesson.card.model.LatestSubtaskResult

/**
 * Asks the server for the lesson's subtask updated last, for the lesson's update tips.
 */
class LessonCardLatestController {
    var lastUpdatedSubTask: SubTask<*>? = null
    var lastTimeStr: String? = null
    /** Called once the answer is kept. */
    var onResultCallback: (() -> Any?)? = null

    fun checkTaskUpdateTips(taskId: String?) {
        LessonAPI.Companion(null).getLatestLessonCard(taskId, object : HSAPICallback<LatestSubtaskResult>() {
            // Only a successful answer sets the two properties, and a null data clears both;
            // onResultCallback runs after both are set, so it can read them.
            override fun onRequestSuccess(data: LatestSubtaskResult, httpStatus: Int) {
                lastUpdatedSubTask = data.data
                lastTimeStr = data.data?.lastUpdateDate
                onResultCallback?.invoke()
            }
        })
    }
}
