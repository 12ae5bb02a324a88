/*
 * Binds Task objects into home list rows, showing the title, type, level and language labels,
 * images, a round progress ring and an update marker. The update marker compares each task's
 * lastUpdateDate with an in-memory map of recorded times keyed by task id. loadHistoryAsync fills
 * that map from LatestTimeStore, and updateLastUpdateTimes replaces it. updateTaskLastUpdateTime
 * records one task's time and, when that time is newer than the recorded one, persists it in the
 * background. Every change to the map calls notifyDataSetChanged, so rows rebind and isUpdate is
 * checked again.
 */
package app.core

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.graphics.Color as ColorUtils
import com.quavivik.hsview.RoundProgressBar
import com.quavivik.hstask.api.model.Task
import com.quavivik.normandy.R
import java.util.HashMap

class HomeTaskAdapter(context: Context, list: List<Task>) : BaseListAdapter<Task>(context, list){

    /**
     * Maps task id to a recorded last-update date string; while it is empty, isUpdate returns
     * false for every row.
     */
    private val lastUpdateTimes = HashMap<String, String>()

    /**
     * Set while a store load is pending so that repeated loadHistoryAsync calls are ignored; only
     * the post-execute step clears it.
     */
    private var isLoadingHistory = false

    /**
     * Both callbacks default to objects that do nothing, and each receives the bound position and
     * task.
     */
    var mOnItemClickListener: (Int, Task) -> Unit = NoOpLongClickAction
    var mOnLongClickListener: (Int, Task) -> Unit = NoOpClickAction

    override fun bindView(view: View, t: Task, pos: Int, parent: ViewGroup) {
        onBindItemView(view, t, pos, parent)
    }

    override fun inflateView(layoutInflater: LayoutInflater?, parent: ViewGroup?): View {
        return layoutInflater!!.inflate(R.layout.item_home_task, parent, false)
    }

    protected fun onBindItemView(view: View, t: Task, pos: Int, parent: ViewGroup) {

        view.setOnClickListener { v -> mOnItemClickListener(pos, t) }
        // Returning true marks the long press as consumed, so a normal click is not also
        // delivered.
        view.setOnLongClickListener { v -> mOnLongClickListener(pos, t); true }
        ViewFinder.find<TextView>(view, R.id.home_item_title).text = t.title

        // 背景
        val progressBar = ViewFinder.find<RoundProgressBar>(view, R.id.home_item_progress)
        progressBar.setCricleColor(ColorUtils.parseColor("#f8f8f8"))

        // The value is truncated, so progress 0.995 gives 99 and stays in the in-progress branch;
        // only 1.0 or more reaches the completed branch.
        val taskProgressPercent = (t.progress * 100.0f).toInt()

        if (taskProgressPercent < 100) {
            progressBar.setCricleProgressColor(context.resources.getColor(com.quavivik.cshelf.R.color.theme_color))
            ViewFinder.findTextView(view, R.id.home_item_progress_text)
                    .text = taskProgressPercent.toString() + "%"
        } else {
            progressBar.setCricleProgressColor(context.resources.getColor(com.quavivik.cshelf.R.color.e3e3e3))
            ViewFinder.findTextView(view, R.id.home_item_progress_text)
                    .setText("完成")
        }

        progressBar.setRoundWidth(DisplayUtils.dpToPx(context, 2.0f).toFloat())
        progressBar.setRoundProgressWidth(DisplayUtils.dpToPx(context, 2.0f).toFloat())

        progressBar.setProgress((t.progress * 100.0f).toInt())

        val titleType = ViewFinder.find<TextView>(view, R.id.home_item_title_type)
        val titleLevel = ViewFinder.find<TextView>(view, R.id.home_item_title_level)
        val titleLang = ViewFinder.find<TextView>(view, R.id.home_item_title_lang)
        val typeIcon = ViewFinder.find<ImageView>(view, R.id.home_item_title_type_icon)

        if (t.type != null && !TextUtils.isEmpty(t.type.icon)) {
            ImageLoader5.displayImage(t.type.icon, typeIcon)
            typeIcon.visibility = View.VISIBLE
        } else {
            typeIcon.visibility = View.GONE
        }

        titleType.text = t.type?.title ?: ""
        if (t.level != null) {
            titleLevel.text = t.level.title
        } else {
            titleLevel.text = ""
        }
        titleLang.text = if (t.language == null) "" else t.language.name
        val imageUrl = ImageUtils.toSmallUrl(t.imageUrl)
        ImageLoader5.displayImage(imageUrl, ViewFinder.find<View>(view, R.id.home_item_alum) as ImageView)

        // The divider is hidden only on the last row: with a count of 5, position 4 gets GONE.
        ViewFinder.find<View>(view, R.id.line).visibility = if (pos == count - 1) View.GONE else View.VISIBLE
        // INVISIBLE keeps the marker's space, so the row layout does not shift when it toggles.
        ViewFinder.find<View>(view, R.id.home_item_update).visibility = if (isUpdate(t)) View.VISIBLE else View.INVISIBLE

        ViewFinder.findTextView(view, R.id.home_item_plan).visibility = View.GONE
    }

    fun loadHistoryAsync() {
        if (isLoadingHistory) return
        isLoadingHistory = true
        // Clearing first hides every update marker until the stored times arrive.
        lastUpdateTimes.clear()
        AsyncTaskRunner.execute(object : BackgroundTask<String?, HashMap<String, String>>(null) {


            override fun doInBackground(s: String?): HashMap<String, String> {
                return loadLastUpdateTimes(s)
            }

            override fun onPostExecute(result: HashMap<String, String>) {
                applyLastUpdateTimes(result)
            }

            private fun loadLastUpdateTimes(s: String?): HashMap<String, String> {
                return LatestTimeStore.instance.all
            }

            private fun applyLastUpdateTimes(map: HashMap<String, String>) {
                // The guard is reset before the map is applied, so a later call can load again.
                isLoadingHistory = false
                updateLastUpdateTimes(map)
            }

        })
    }


    fun updateLastUpdateTimes(map: HashMap<String, String>) {
        lastUpdateTimes.clear()
        lastUpdateTimes.putAll(map)
        notifyDataSetChanged()
    }

    fun updateTaskLastUpdateTime(task: Task) {
        // The task is persisted only when a recorded time exists and is strictly older; a task
        // with no record is just added to the map.
        if (lastUpdateTimes.containsKey(task.id)) {
            val recordTime = DateFormatter.toLong(lastUpdateTimes[task.id])
            val taskTime = DateFormatter.toLong(task.lastUpdateDate)
            if (recordTime < taskTime) {
                AsyncTaskRunner.execute(UpdateTaskTimeRunnable(task))
            }
        }
        // Recording the task's own date string makes isUpdate see equal values for this task
        // object, so its marker clears on the next bind.
        lastUpdateTimes.put(task.id, task.lastUpdateDate)
        notifyDataSetChanged()
    }

    // Takes over a newer recorded time and reports whether the task differs from the recorded one.
    private fun isUpdate(t: Task?): Boolean {
        if (t == null || lastUpdateTimes == null || lastUpdateTimes?.size == 0) return false
        if (lastUpdateTimes.containsKey(t.id)) {
            val recordTime = DateFormatter.toLong(lastUpdateTimes[t.id])
            val taskTime = DateFormatter.toLong(t.lastUpdateDate)
            if (recordTime > taskTime) {
                t.lastUpdateDate = lastUpdateTimes[t.id]
            }
        }
        // Example: a record of 10:00 against a task date of 11:00 is not taken over, the strings
        // differ, and the result is true; a record of 12:00 is copied into the task, the strings
        // match, and the result is false.
        return lastUpdateTimes.containsKey(t.id) && !TextUtils.equals(lastUpdateTimes[t.id], t.lastUpdateDate)
    }
}
