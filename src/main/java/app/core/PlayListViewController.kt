/*
 * Shows the listening play list in a popup, keeps the current row marked and centred as playback
 * moves, and starts playback or batch downloads from the list. createView builds the list,
 * adapter, click handlers and dismiss hook, and registers for download updates. onUpdatePlayList
 * fills the adapter through AsyncTaskRunner and applies the result in a completion Runnable. show
 * registers for play-state updates only while the popup is open, and the dismiss hook unregisters
 * it. Callbacks find a row by matching both task id and item id, and scrollPositionToCenter brings
 * that row into view after a delay.
 */
package app.core

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import com.quavivik.hjaudioplayer.IHJAudioPlayerControl
import com.quavivik.hsbase.HSBaseApplication
import com.quavivik.hsinterface.download.DownloadItem
import com.quavivik.hsrecycleview.HeaderFooterRecyclerView
import com.quavivik.hssubtask.R
import com.quavivik.hssubtask.listening.PlayModeHelper
import com.quavivik.hssubtask.listening.model.ListeningSubtaskV2
import com.quavivik.hssubtask.listening.view.Indicator.LoadingIndicatorView
import com.quavivik.hssubtask.listening.view.PlayListItemView

/**
 * Listens for current-item changes (registered in init), play-state changes (registered per show)
 * and download status (registered in createView).
 */
class PlayListViewController(context: Context) : PopupController(context),
        SubtaskCallbackDispatcher.ListeningAudioPlayItemChangeListener,
        PlayStateUpdateControl.PlayStateUpdateListener,
        DownloadListener2 {

    /**
     * Assigned in show just before showView; reading it before the first show throws because it is
     * lateinit.
     */
    private lateinit var mFromLocationView: View
    private var mTextView: TextView? = null
    private var mImageView: ImageView? = null
    private var mHeaderFooterRecyclerView: HeaderFooterRecyclerView? = null
    private var mAdapter: Adapter? = null
    private var mLayoutManager: LinearLayoutManager? = null
    private var mDownloadController: ListeningDownloadController? = null
    private var mDownloadView: ImageView? = null
    private var mDismissListener: PopupWindow.OnDismissListener? = null

    /**
     * Sent as "groupid" with each item-click report; it may still be null then.
     */
    var mGroupId: String? = null

    init {
        SubtaskCallbackDispatcher.getInstance().registerListener(this)
    }

    override fun createView(): View {
        val view = LayoutInflater.from(context).inflate(R.layout.view_play_list_pw, null, false)
        mHeaderFooterRecyclerView = view.findViewById<View>(R.id.recycler_view) as HeaderFooterRecyclerView
        mLayoutManager = LinearLayoutManager(context)
        mLayoutManager?.orientation = LinearLayoutManager.VERTICAL
        mHeaderFooterRecyclerView?.layoutManager = mLayoutManager
        mHeaderFooterRecyclerView?.addItemDecoration(PlayListDividerDecoration(context, 0,
                LinearLayoutManager.VERTICAL, context.resources.getColor(R.color.eee)))
        mAdapter = Adapter();
        // Tapping a row reports the click, then plays it at once if playable; otherwise it asks
        // continuePlay when online, or shows an offline toast.
        mAdapter?.itemClickListener = object : OnItemClickListener<PlayListItem> {
            override fun onItemClick(itemView: View, position: Int, item: PlayListItem) {
                ShareReporter.getInstance()
                        .report(itemView.context, PlayList.itemClick())
                        .put("subtaskid", item.playItem.id)
                        .put("groupid", mGroupId)
                        .send()
                //note: 这里判断如果当前音频可播放，就直接播放,否则才有后面的逻辑
                if (ListeningNetworkHelper.isAudioCanPlay(item.playItem.task.id, item.playItem.id, item.playItem.cmsData.audioUrl)) {
                    // The adapter position is handed to seekTo unchanged.
                    AudioPlayerController.getInstance().seekTo(position)
                } else {
                    if (NetworkUtils3.isNetworkAvailable(HSBaseApplication.getInstance().applicationContext)) {
                        // The seek happens only if the callback reports play as true; on false the
                        // tap does nothing more.
                        ListeningNetworkHelper.continuePlay(item.playItem.task.id, item.playItem.id, item.playItem.cmsData.audioUrl, { play -> if (play) AudioPlayerController.getInstance().seekTo(position) })
                    } else {
                        ToastUtil.show(R.string.play_list_offline)
                    }
                }
            }
        }
        mHeaderFooterRecyclerView?.adapter = mAdapter
        view.findViewById<View>(R.id.play_list_top_view)!!.setOnClickListener(PlayListTopClickListener.instance)
        view.findViewById<View>(R.id.close)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })
        mTextView = view.findViewById<View>(R.id.play_list_title) as TextView
        mImageView = view.findViewById<View>(R.id.play_mode_bt) as ImageView
        mDownloadView = view.findViewById<View>(R.id.play_list_download) as ImageView
        mImageView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                PlayModeHelper.Companion(null).nextPlayMode(mImageView!!, PlayModeHelper.ImageFrom.PLAY_LIST)
            }
        })
        mDownloadView?.setOnClickListener { v ->
            val controller = mDownloadController ?: ListeningDownloadController(context).also { mDownloadController = it }
            // Only rows with no downloadItem are offered, and the icon is refreshed when the
            // controller calls back.
            controller.show(v, mAdapter?.dataSource?.filter { it.downloadItem == null }) { updateDownloadView() }
        }
        // Play-state updates are dropped here so they reach this controller only while the popup
        // is showing, and the caller's listener from show is then notified.
        popOnDismissListener = object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                PlayStateUpdateControl.getInstance().unRegisterListener(this@PlayListViewController);
                mDismissListener?.onDismiss()

            }
        }
        // Runs on each createView, so each built view adds a registration.
        HSDownloadHammer.instance.registerListener(this)
        return view
    }

    /**
     * The title count is set at once from the input size, while rows arrive later.
     */
    fun onUpdatePlayList(audioPlayItems: List<ListeningSubtaskV2>, currentPlayItem: ListeningSubtaskV2) {
        mTextView?.text = context.getString(R.string.play_list_title, audioPlayItems.size)
        val items = ArrayList<PlayListItem>()
        // The task fills items, and the Runnable then swaps in a new list so the adapter never
        // binds a half-filled one.
        AsyncTaskRunner.execute(UpdatePlayListTask(audioPlayItems, items), object : Runnable {
            override fun run() {
                mAdapter?.dataSource = ArrayList()
                mAdapter?.dataSource?.addAll(items)
                // The current item is set before notifyDataSetChanged so that binding marks the
                // right row.
                mAdapter?.setCurrentPlayItem(currentPlayItem)
                mAdapter?.notifyDataSetChanged()
                updateDownloadView()
            }
        })
    }

    /**
     * Shows the disabled icon when no row lacks a downloadItem, and this includes an empty list or
     * a null adapter. For example, three rows with one undownloaded row give the grey icon, and
     * all three downloaded give the disabled one.
     */
    private fun updateDownloadView() {
        val items = mAdapter?.dataSource
        val findFirst = items?.firstOrNull { it.downloadItem == null }
        if (findFirst == null) {
            mDownloadView?.setImageResource(R.drawable.download_icon_download_disable)
        } else {
            mDownloadView?.setImageResource(R.drawable.download_icon_download_grey)
        }

    }

    /**
     * The show report is sent even when the popup then does not open.
     */
    fun show(view: View, listener: PopupWindow.OnDismissListener) {
        ShareReporter.getInstance().report(view.context, PlayList.show()).send()

        // An empty or unbuilt list opens nothing and keeps the previous dismiss listener.
        if (!hasPlayList()) {
            return
        }
        mDismissListener = listener
        PlayStateUpdateControl.getInstance().registerListener(this@PlayListViewController);
        if (mAdapter == null) {
            return
        }
        PlayModeHelper.Companion(null).showPlayModeIntoView(mImageView!!, PlayModeHelper.ImageFrom.PLAY_LIST)
        val position = mAdapter?.playItemPosition
        // position is a nullable Int, compared by value with -1.
        if (position != mAdapter?.NOT_FOUND_PLAY_ITEM) {
            mAdapter?.notifyDataSetChanged()
            // Only a found current row is rebound and scrolled to.
            scrollPositionToCenter(position!!)
        }
        mFromLocationView = view
        showView(view)
    }

    /**
     * The play list failed to load: an open list closes.
     */
    fun onLoadFail() {
        // Does nothing when no popup exists.
        popup?.dismiss()
    }

    /**
     * False while createView has not run or the adapter holds no rows.
     */
    fun hasPlayList(): Boolean {
        if (mAdapter == null || mAdapter?.itemCount!! <= 0) {
            return false
        }
        return true
    }

    /**
     * 收到音频播放的回调
     */
    override fun onSubtask(item: ListeningSubtaskV2) {
        // Scans rows in order and acts on the first match only, and a subtask not in the list
        // changes nothing.
        var adapter = mAdapter ?: return
        for (position: Int in 0 until adapter.itemCount) {
            val playListItem = adapter.getItemData(position) as PlayListItem
            //音频相同
            if (TextUtils.equals(item.task.id, playListItem.playItem.task.id) &&
                    TextUtils.equals(item.id, playListItem.playItem.id)) {
                adapter.setCurrentPlayItem(playListItem.playItem)
                adapter.notifyDataSetChanged()
                scrollPositionToCenter(position)
                return
            }
        }
    }

    /**
     * playState有状态更新
     */
    override fun onPlayStateUpdate(playState: IHJAudioPlayerControl.PlayState?) {
        //音频播放暂停
        if (!AudioPlayerController.getInstance().isCurrentItemActive) {
            return
        }
        //加载时 没有动画
        if (playState == IHJAudioPlayerControl.PlayState.CACHING) {
            return
        }

        // Returns when no row is current.
        val adapter = mAdapter ?: return
        val position = adapter.playItemPosition
        if (position == adapter.NOT_FOUND_PLAY_ITEM) {
            return
        }
        // Null when the current row is not laid out, such as when it is off screen.
        val viewHolder = mHeaderFooterRecyclerView?.findViewHolderForAdapterPosition(position)
        val cacheHolder = viewHolder as? BaseRecyclerViewAdapter.BaseRecyclerViewHolder
        if (cacheHolder == null) {
            // Without a holder the whole list is rebound and scrolled to the current row, so the
            // indicator state is applied on bind.
            adapter.notifyDataSetChanged()
            scrollPositionToCenter(position)
            return
        }
        // A visible row gets its indicator animation toggled directly, with no rebind.
        val loadIndicatorView = cacheHolder.findView<LoadingIndicatorView>(R.id.item_music_indicator)
        if (AudioPlayerController.getInstance().isCurrentPlaying) {
            loadIndicatorView.animatorDrawable?.start()
        } else {
            loadIndicatorView.animatorDrawable?.stop()
        }
    }

    /**
     * Waits 300 ms so the layout after a notifyDataSetChanged has settled before visible positions
     * are read.
     */
    private fun scrollPositionToCenter(position: Int) {
        mHeaderFooterRecyclerView?.postDelayed({
            val layoutManager = mLayoutManager ?: return@postDelayed

            val first = layoutManager.findFirstVisibleItemPosition()
            val last = layoutManager.findLastVisibleItemPosition()

            // A value of -1 means no rows are laid out yet, so there is nothing to measure.
            if (first == -1 || last == -1) {
                return@postDelayed
            }

            // A row that is already visible causes no scroll.
            if (first <= position && last >= position) {
                return@postDelayed
            }

            val itemHeight = context.resources.getDimensionPixelSize(R.dimen.play_list_item_height)

            val mid = first + (last - first) / 2

            // Assumes every row has the fixed item height. For example, with first=10, last=16 and
            // position=3, mid=13, so the delta is -10 rows and the list scrolls up.
            val scrollDelta = (position - mid) * itemHeight
            mHeaderFooterRecyclerView?.smoothScrollBy(0, scrollDelta)
        }, 300)
    }

    /**
     * Progress is not shown in this list.
     */
    override fun onDownloadingProgressChanged(item: DownloadItem, downloadSpeed: Float) {
    }

    /**
     * Updates only the first row matching both task and subtask id, and the header download icon
     * is not recomputed here.
     */
    override fun onDownloadItemStatusChanged(item: DownloadItem) {
        val adapter = mAdapter ?: return
        for (playListItem: PlayListItem in adapter.dataSource) {
            if (TextUtils.equals(item.taskId, playListItem.playItem.task.id) &&
                    TextUtils.equals(item.subtaskId, playListItem.playItem.id)
            ) {
                playListItem.updateDownloadStatus(item.downloadStatus)
                break
            }
        }
    }


    /**
     * Holds the current item by its id pair rather than by position, so the current row is found
     * again after the data changes.
     */
    inner class Adapter : BaseRecyclerViewAdapter<PlayListItem>() {
        private var mCurrentPlayItem: ListeningSubtaskV2? = null
        /**
         * The sentinel is compared by value with the result of playItemPosition.
         */
        val NOT_FOUND_PLAY_ITEM = -1

        override fun getItemLayoutId(viewType: Int): Int {
            return R.layout.view_play_list_item
        }

        override fun onBindContentItemViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
            super.onBindContentItemViewHolder(viewHolder, position)
            val cacheViewHolder = viewHolder as BaseRecyclerViewAdapter.BaseRecyclerViewHolder
            val playListItemView = cacheViewHolder.findView<PlayListItemView>(R.id.play_list_item)
            val item = getItemData(position) as PlayListItem
            val itemData = item.playItem
            // A row is current only when both task id and item id match, and with no current item
            // no row is marked.
            val iscurrent = mCurrentPlayItem != null &&
                    TextUtils.equals(mCurrentPlayItem!!.task.id, itemData.task.id) &&
                    TextUtils.equals(mCurrentPlayItem!!.id, itemData.id)
            playListItemView.setupItemData(item, iscurrent)
        }

        fun setCurrentPlayItem(currentPlayItem: ListeningSubtaskV2) {
            mCurrentPlayItem = currentPlayItem
        }

        /**
         * Recomputed by a linear scan on every read and returns the first matching index, or -1
         * when there is no current item, the list is empty or nothing matches.
         */
        val playItemPosition: Int
            get() {
                if (mCurrentPlayItem == null || itemCount == 0) {
                    return NOT_FOUND_PLAY_ITEM
                }
                val items = dataSource
                for (position: Int in 0 until items.size) {
                    val item = items.get(position)
                    val itemData = item.playItem
                    val iscurrent = mCurrentPlayItem != null &&
                            TextUtils.equals(mCurrentPlayItem!!.task.id, itemData.task.id) &&
                            TextUtils.equals(mCurrentPlayItem!!.id, itemData.id)
                    if (iscurrent) {
                        return position
                    }
                }
                return NOT_FOUND_PLAY_ITEM
            }
    }

}
