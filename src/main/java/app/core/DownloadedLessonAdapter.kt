/*
 * Fills each list row with a downloaded lesson's title and image, plus a count of its task's
 * completed downloads that is worked out in the background and shown later. Clicks and long clicks
 * go to the two replaceable lambda fields.
 */
package app.core

import android.support.v7.widget.RecyclerView
import android.util.SparseArray
import com.quavivik.hsdownload.R
import com.quavivik.hsinterface.download.DownloadItem
import app.core.BaseRecyclerViewAdapter

/**
 * [DownloadedLessonAdapter] 已下载的课程列表(中的一课)
 */
class DownloadedLessonAdapter : BaseRecyclerViewAdapter<DownloadItem>() {

    var mItemClickListener: (pos: Int, data: DownloadItem) -> Unit = { _, _ -> }

    var mItemLongClickListener: (pos: Int, data: DownloadItem) -> Unit = { _, _ -> }

    var mHolders: SparseArray<RecyclerView.ViewHolder> = SparseArray()

    override fun getItemLayoutId(viewType: Int): Int {
        return R.layout.item_downloaded_lesson
    }

    override fun onBindContentItemViewHolder(contentViewHolder: RecyclerView.ViewHolder, position: Int) {
        super.onBindContentItemViewHolder(contentViewHolder, position)
        val data = getItemData(position)
        val h = contentViewHolder as BaseRecyclerViewAdapter.BaseRecyclerViewHolder
        // The position is read when the click happens, so it reflects moves made since binding,
        // while data stays the item bound here.
        h.itemView.setOnClickListener { mItemClickListener(h.adapterPosition, data) }
        h.itemView.setOnLongClickListener { mItemLongClickListener(h.adapterPosition, data); true }
        h.getTextView(R.id.lesson_title).text = data.taskTitle
        ImageLoader5.displayImage(data.taskImageUrl, h.getImageView(R.id.lesson_image))
        var count = 0
        // count the completed items in the background, then show the count on the UI thread
        h.getTextView(R.id.lesson_audio_count).tag = data
        AsyncTaskRunner.execute(Runnable {
            val downloadedItems = HSDownloadHammer.instance.queryDownloadItemsOfTask(data.taskId)
            count = downloadedItems.filter { it.downloadStatus == DownloadItem.DownloadStatus.COMPLETED }.count()
        }, Runnable {
            // Example: a row is bound to A, then rebound to B before A's query ends. A's callback
            // sees tag B and drops its stale count.
            if (h.getTextView(R.id.lesson_audio_count).tag === data) {
                h.getTextView(R.id.lesson_audio_count).text = ResourceHelper.getString(R.string.download_lesson_audio_count, count)
            }
        })
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        // An index of -1 means the holder is not stored, so nothing is removed.
        val index = mHolders.indexOfValue(holder)
        if (index >= 0) {
            mHolders.removeAt(index)
        }
    }

}
