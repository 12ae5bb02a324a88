/*
 * Loads a listening playlist for a screen, picks the subtask to play and starts audio playback.
 * The constructor reads the ids and the entry source from the Intent and registers with
 * SubtaskCallbackDispatcher. onNeedData then takes one of three paths: a network request, a
 * background query of completed downloads, or reuse of the subtasks ListeningPlaylistManager
 * already holds. The first two paths end in setPlayList, and the reuse path updates the view
 * directly. Each path that shows a playlist sets mGotDataSuccess, which later decides how failures
 * and empty results are reported. onDestroy drops the view and unregisters, so calls that arrive
 * afterwards reach no view.
 */
package app.core

import android.content.Intent
import android.text.TextUtils
import com.quavivik.hjaudioplayer.PlayControl
import com.quavivik.hjaudioplayer.service.AudioItemModel
import com.quavivik.hssubtask.listening.ExtensiveListeningContract.DataLogicStatus
import com.quavivik.hssubtask.listening.ExtensiveListeningContract.IView
import com.quavivik.hssubtask.listening.ExtensiveListeningContract.Presenter
import com.quavivik.hssubtask.listening.model.ListeningPlayListResult
import com.quavivik.hssubtask.listening.model.ListeningSubtaskV2
import com.quavivik.hstask.helper.SubtaskIntentSource
import com.quavivik.hstask.helper.SubtaskIntentSource.DOWNLOADER
import com.quavivik.hstask.helper.SubtaskIntentSource.FAVORITE
import com.quavivik.hstask.helper.SubtaskIntentSource.LESSON
import com.quavivik.hstask.helper.SubtaskIntentSource.MENU
import com.quavivik.hstask.helper.SubtaskIntentSource.UNKNOWN
import com.quavivik.hsinterface.download.DownloadItem
import com.quavivik.hsinterface.http.AbsRequestData
import kotlin.jvm.internal.Ref

class ExtensiveListeningPresenter(val intent: Intent, var mIView: IView?) : Presenter, SubtaskCallbackDispatcher.ListeningAudioPlayItemChangeListener {

    /**
     * Becomes true once a playlist has been shown. After that, a failed request reports
     * PLAY_LIST_SUCCESS instead of PLAY_LIST_ERROR, and an empty non-forced response no longer
     * gives an immediate error.
     */
    private var mGotDataSuccess = false
    /**
     * Set while a mobile-network prompt from setPlayList is pending, so a second prompt is not
     * started. The prompt's callback clears it.
     */
    private var mIsChecking = false
    /**
     * These ids default to empty strings when the extras are missing. Only a subtask whose task id
     * and own id both equal taskId and subTaskId counts as the current one.
     */
    private var taskId = ""
    private var subTaskId = ""
    private var sectionId = ""

    private var isFromNotify = false
    private var isFromDownloadedTaskTab = false
    private var subtaskIntentSource = UNKNOWN

    init {
        taskId = intent.getStringExtra("taskid") ?: ""
        subTaskId = intent.getStringExtra("subtaskid") ?: ""
        sectionId = intent.getStringExtra("sectionid") ?: ""

        val fromNotify = intent.getStringExtra("from_notify")
        // parseBoolean ignores case, so "true" and "TRUE" give true, while "yes" or "1" give
        // false.
        isFromNotify = !TextUtils.isEmpty(fromNotify) && java.lang.Boolean.parseBoolean(fromNotify)

        val from = intent.getStringExtra("from")
        if (TextUtils.isEmpty(from)) {
            subtaskIntentSource = UNKNOWN
        } else {
            // valueOf needs the exact name of a SubtaskIntentSource constant and throws
            // IllegalArgumentException for any other non-empty value.
            subtaskIntentSource = SubtaskIntentSource.valueOf(from!!)
        }

        if (subtaskIntentSource == DOWNLOADER) {
            val downloaderFrom = intent.getStringExtra(IntentExtraKeys2.source)
            isFromDownloadedTaskTab = TextUtils.equals(downloaderFrom, IntentExtraKeys2.downloaderSource)
        }

        // Stays registered until onDestroy. Until then, play-item changes reach
        // onListeningAudioPlayItemChange.
        SubtaskCallbackDispatcher.getInstance().addListener(this)
    }

    /**
     * Routing, traced: LESSON, FAVORITE or MENU without the notify flag requests the network list.
     * DOWNLOADER with the notify flag goes to showLastDownloadedPlayList, and DOWNLOADER without
     * it goes to fetchDownloadedPlayList. Anything else, including LESSON with the notify flag,
     * reuses the manager's subtasks when they are present.
     */
    override fun onNeedData() {
        if (!isFromNotify && (subtaskIntentSource == LESSON || subtaskIntentSource == FAVORITE || subtaskIntentSource == MENU)) {
            fetchPlayList()
        } else if (subtaskIntentSource == DOWNLOADER) {
            if (isFromNotify) {
                // 由下载后通知跳转而来
                showLastDownloadedPlayList()
            } else {
                fetchDownloadedPlayList()
            }
        } else {
            // An empty cached list can hold no match, so the network list is requested directly.
            if (ListUtils.isEmpty(ListeningPlaylistManager.getInstance().subtasks)) {
                fetchPlayList()
            } else {
                mIView?.onViewLoadingStatus(DataLogicStatus.LOADING_PLAY_LIST)
                findPlayItemModel(ListeningPlaylistManager.getInstance().subtasks) { index, playItem, subTask ->
                    if (index != -1 && playItem != null && subTask != null) {
                        mIView?.onUpdatePlayList(ListeningPlaylistManager.getInstance().subtasks, playItem, subTask)
                        mGotDataSuccess = true
                        mIView?.onViewLoadingStatus(DataLogicStatus.PLAY_LIST_SUCCESS)
                        // index is the matched subtask's position in the manager's subtasks list,
                        // and it is passed as the player position.
                        AudioPlayerController.getInstance().seekTo(index)
                    } else {
                        // The cached list lacks the requested task and subtask pair, so current
                        // playback is stopped before a fresh request replaces the list.
                        PlayControl.getInstance().stop()
                        fetchPlayList()
                    }
                }
            }
        }
    }

    /**
     * Runs the download query on a background task, then builds the playlist from each completed
     * item's extra JSON.
     */
    private fun fetchDownloadedPlayList() {
        mIView?.onViewLoadingStatus(DataLogicStatus.LOADING_PLAY_LIST)
        // filled by the background task, read once it has finished
        val downloadItems = Ref.ObjectRef<List<DownloadItem>>()
        // Starts as an empty list, so the element holds a list before the background task assigns
        // it.
        downloadItems.element = ArrayList()
        // The second Runnable runs after the first finishes, so downloadItems.element is read only
        // then.
        AsyncTaskRunner.execute(Runnable {
            // the task's finished downloads
            downloadItems.element = HSDownloadHammer.instance.queryDownloadItemsOfTask(taskId).filter { it.downloadStatus == DownloadItem.DownloadStatus.COMPLETED }
        }, Runnable {
            // When no completed download exists, the view gets an error and any active playback is
            // paused.
            if (ListUtils.isEmpty(downloadItems.element)) {
                mIView?.onViewLoadingStatus(DataLogicStatus.PLAY_LIST_ERROR)
                AudioPlayerController.getInstance().pauseIfActive(true)
                return@Runnable
            }
            val downloadItemList = ArrayList<DownloadItem>()
            downloadItemList.addAll(downloadItems.element)
            // Items with no extra, or whose parse yields null, are dropped. The rest go to
            // setPlayList as a non-forced replacement.
            val listeningSubtaskList = downloadItemList.map { downloadItem ->
                downloadItem.extra?.let { JSONHammer.instance.fromJsonString(it, ListeningSubtaskV2::class.java) }
            }.filterNotNull()
            setPlayList(listeningSubtaskList, false)
        })
    }

    /**
     * Works like the reuse branch of onNeedData, but falls back to the downloaded items instead of
     * the network.
     */
    private fun showLastDownloadedPlayList() {
        if (ListUtils.isEmpty(ListeningPlaylistManager.getInstance().subtasks)) {
            fetchDownloadedPlayList()
        } else {
            mIView?.onViewLoadingStatus(DataLogicStatus.LOADING_PLAY_LIST)
            findPlayItemModel(ListeningPlaylistManager.getInstance().subtasks) { index, playItem, subTask ->
                if (index != -1 && playItem != null && subTask != null) {
                    mIView?.onUpdatePlayList(ListeningPlaylistManager.getInstance().subtasks, playItem, subTask)
                    mGotDataSuccess = true
                    mIView?.onViewLoadingStatus(DataLogicStatus.PLAY_LIST_SUCCESS)
                    AudioPlayerController.getInstance().seekTo(index)
                } else {
                    PlayControl.getInstance().stop()
                    fetchDownloadedPlayList()
                }
            }
        }
    }

    private fun fetchPlayList() {
        // The callback turns request events into view loading states and hands a non-empty result
        // to setPlayList.
        val callback = object : HSAPICallback<ListeningPlayListResult>() {
            override fun onRequestSuccess(data: ListeningPlayListResult, flag: Int, foceReplaceData: Boolean) {
                handleSuccess(data, flag, foceReplaceData)
            }

            override fun onRequestFail(data: ListeningPlayListResult, flag: Int): Boolean {
                return handleFailed(data, flag)
            }

            override fun onRequestStart() {
                super.onRequestStart()
                mIView?.onViewLoadingStatus(DataLogicStatus.LOADING_PLAY_LIST)
            }

            fun handleSuccess(data: ListeningPlayListResult, flag: Int, foceReplaceData: Boolean) {
                super.onRequestSuccess(data, flag, foceReplaceData)
                if (mIView != null) {
                    // A forced replacement that brings no data is ignored, so whatever is already
                    // shown stays.
                    if (foceReplaceData && ListUtils.isEmpty(data.datas)) {
                        return
                    }

                    // An empty first response is an error only while nothing has been shown yet.
                    if (ListUtils.isEmpty(data.datas) && !mGotDataSuccess) {
                        AudioPlayerController.getInstance().pauseIfActive(true)
                        mIView?.onViewLoadingStatus(DataLogicStatus.PLAY_LIST_ERROR)
                        return
                    }
                    setPlayList(data.datas, foceReplaceData)
                }
            }

            fun handleFailed(data: ListeningPlayListResult, flag: Int): Boolean {
                if (mGotDataSuccess) {
                    // A failure after an earlier success keeps the view in its success state
                    // instead of showing an error.
                    mIView?.onViewLoadingStatus(DataLogicStatus.PLAY_LIST_SUCCESS)
                } else {
                    mIView?.onViewLoadingStatus(DataLogicStatus.PLAY_LIST_ERROR)
                }
                return super.onRequestFail(data, flag)
            }
        }

        // The favorite list is requested without taskId or sectionId.
        if (subtaskIntentSource == FAVORITE) {
            SubtaskApi.Companion().getFavoritePlayList(callback)
        } else {
            SubtaskApi.Companion().getPlayList(taskId, sectionId, callback)
        }
    }

    /**
     * Converts the subtasks into player items, finds the requested one and starts playback. If the
     * requested one is absent, it falls back according to focusReplace and mGotDataSuccess.
     */
    private fun setPlayList(subtaskList: List<ListeningSubtaskV2>, focusReplace: Boolean) {
        val list = ListeningAudioPlayItemHelper.INSTANCE.convertPlayListResultToPlayList(subtaskList, subtaskIntentSource)
        // findCurrentModel pairs subtaskList[i] with list[i], so both lists are read by the same
        // index.
        val pair = findCurrentModel(subtaskList, list)
        if (ListUtils.isEmpty(list)) {
            AudioPlayerController.getInstance().pauseIfActive(true)
            mIView?.onViewLoadingStatus(DataLogicStatus.PLAY_LIST_ERROR)
            return
        }
        val playItem = pair.first
        val subTask = pair.second

        if (playItem != null && subTask != null) {
            mIView?.onUpdatePlayList(subtaskList, playItem, subTask)
            mGotDataSuccess = true
            mIView?.onViewLoadingStatus(DataLogicStatus.PLAY_LIST_SUCCESS)

            // Audio that may play right away starts with autoplay. Otherwise the user's answer
            // from the mobile-network check becomes the play flag.
            if (ListeningNetworkHelper.isAudioCanPlay(playItem)) {
                ListeningPlaylistManager.getInstance().startPlayback(subtaskList, list, playItem, true, LocalAudioUrlResolver())
            } else if (!mIsChecking) {
                mIsChecking = true
                ListeningNetworkHelper.checkMobileNetworkOptionEnable(playItem, { play: Boolean ->
                    mIsChecking = false
                    ListeningPlaylistManager.getInstance().startPlayback(subtaskList, list, playItem, play, LocalAudioUrlResolver())
                })
            }
        } else {
            AudioPlayerController.getInstance().pauseIfActive(true)
            // No match, traced: a non-forced call plays the first item whether or not data was
            // shown before. A forced replacement only sets the loading state.
            if (!focusReplace && !mGotDataSuccess) {
                playFirstItem(list, subtaskList)
                mGotDataSuccess = true
            } else if (focusReplace) {
                mIView?.onViewLoadingStatus(DataLogicStatus.LOADING_PLAY_LIST)
            } else {
                playFirstItem(list, subtaskList)
                mGotDataSuccess = true
            }
        }
    }

    /**
     * Converts list[0] back to a subtask. If that conversion gives null, it returns before
     * updating the view or starting playback.
     */
    private fun playFirstItem(list: ArrayList<AudioItemModel>, subtaskList: List<ListeningSubtaskV2>) {
        // setPlayList returns early on an empty list, so index 0 exists here.
        val playItem = list[0]
        val subTask = ListeningAudioPlayItemHelper.INSTANCE.convertAudioItemModelToPlayItem(playItem) ?: return
        mIView?.onUpdatePlayList(subtaskList, playItem, subTask)
        // Reports index 0 as the new play item to the dispatcher's listeners.
        SubtaskCallbackDispatcher.getInstance().notifyListeners(0, subTask)

        if (ListeningNetworkHelper.isAudioCanPlay(playItem)) {
            ListeningPlaylistManager.getInstance().startPlayback(subtaskList, list, playItem, true, LocalAudioUrlResolver())
        } else {
            // Unlike setPlayList, this sets the flag without checking it first.
            mIsChecking = true
            ListeningNetworkHelper.checkMobileNetworkOptionEnable(playItem, { play: Boolean ->
                mIsChecking = false
                ListeningPlaylistManager.getInstance().startPlayback(subtaskList, list, playItem, play, LocalAudioUrlResolver())
            })
        }
    }

    /**
     * Scans for the first subtask matching both ids. For example, with taskId "t1", subTaskId "s2"
     * and subtasks (t1,s1),(t1,s2), it returns (list[1], second subtask). It returns (null, null)
     * when nothing matches.
     */
    private fun findCurrentModel(subtaskList: List<ListeningSubtaskV2>, list: ArrayList<AudioItemModel>): Pair<AudioItemModel?, ListeningSubtaskV2?> {
        var index = 0
        while (index < subtaskList.size) {
            val subtask = subtaskList[index]
            if (subtask.task.id == taskId && subtask.id == subTaskId) {
                return Pair(list[index], subtask)
            }
            index++
        }
        return Pair(null, null)
    }

    /**
     * Uses the same match as findCurrentModel but builds the AudioItemModel from the subtask
     * through the helper. It calls the callback synchronously exactly once, with the match's index
     * or with -1 and nulls.
     */
    private fun findPlayItemModel(subtaskList: ArrayList<ListeningSubtaskV2>,
                                  callback: (index: Int, playItem: AudioItemModel?, subTask: ListeningSubtaskV2?) -> Unit) {
        var index = 0
        while (index < subtaskList.size) {
            val subtask = subtaskList[index]
            if (subtask.task.id == taskId && subtask.id == subTaskId) {
                callback.invoke(index, ListeningAudioPlayItemHelper.INSTANCE.getAudioItemModel(subtask, subtaskIntentSource), subtask)
                return
            }
            index++
        }
        callback.invoke(-1, null, null)
    }

    override fun onListeningAudioPlayItemChange(playItem: ListeningSubtaskV2) {
        // After onDestroy, mIView is null, so this does nothing.
        mIView?.onRequestNewSubTaskDetail(playItem)
    }

    override fun onDestroy() {
        // Clearing the view first means late request or background callbacks that go through
        // mIView no longer update the screen.
        mIView = null
        SubtaskCallbackDispatcher.getInstance().removeListener(this)
    }
}
