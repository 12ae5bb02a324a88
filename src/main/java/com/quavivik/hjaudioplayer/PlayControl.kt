/*
 * Keeps one client-side controller for an audio playback service reached through a bound binder
 * interface. It binds the service when first created, holds the current PlayList locally, and
 * forwards play, pause, seek, range and mode commands over the binder. When the service is not
 * bound yet, those commands log and return defaults. Playback events come back through an AIDL
 * callback stub that posts them to mPlayHandler as message codes, while the public on* methods
 * turn events into playState updates, PlayCallbackNotifier broadcasts and calls to weakly held
 * listeners. Completion and error events then step through the list by play mode, and a new list
 * is accepted only while the service is bound.
 */
package com.quavivik.hjaudioplayer

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.RemoteException
import app.core.AppContext
import app.core.AudioListenerRegistry
import app.core.CacheUtils
import app.core.CollectionUtils
import app.core.DefaultPlayMode
import app.core.FileUtils3
import app.core.IAudioPlayCallback
import app.core.LogUtils
import app.core.PlayCallbackNotifier
import app.core.PlayListManager
import app.core.ToastUtils
import app.core.ResUtilsKt.getResString as getResStringNoArgs
import com.quavivik.hjaudioplayer.IHJAudioPlayerControl.PlayState
import com.quavivik.hjaudioplayer.service.AudioItemModel
import com.quavivik.hjaudioplayer.service.AudioPlayService
import com.quavivik.hjaudioplayer.service.IAudioPlayService
import com.quavivik.hjaudioplayer.service.PlayList
import app.core.PlayListUpdateCallback as IAudioFileProvider
import com.quavivik.hjaudioplayer.utils.PlayErrorStepMark
import app.core.INetwork
import java.io.File
import java.lang.ref.WeakReference

/**
 * Created only through getInstance, so every caller shares the same service binding, play list and
 * listener lists.
 */
class PlayControl private constructor() : IHJAudioPlayerControl {

    private val TAG = "HJAudioPlayerControl"

    /**
     * Binder proxy to the service: null until onServiceConnected and again after a disconnect,
     * which is why nearly every command checks it first.
     */
    internal var mPlayService: IAudioPlayService? = null
    /**
     * Local queue plus its play mode and AB mode. setPlayList and removeAll replace it wholesale,
     * so read it through mPlayList each time instead of keeping a reference.
     */
    private var mPlayList: PlayList = PlayList()
    /**
     * Held weakly so registering does not keep the caller alive. Entries whose referent was
     * collected stay in the list and are skipped by invokeListIterator.
     */
    private val mServiceConnectList: ArrayList<WeakReference<PlayServiceConnection>> = ArrayList()
    private val mAudioPlayListenerList: ArrayList<WeakReference<HJAudioPlayer.HJAudioPlaylListener>> = ArrayList()
    /**
     * Written only by updatePlayState and null until the first event. COMPLETION makes start and
     * playSegment send the list again and re-prepare the current item before playing.
     */
    var playState: PlayState? = null
        private set
    /**
     * One-shot callback from bindPlayService, answered and cleared in onServiceConnected. A second
     * call before connecting replaces the first, which then never hears back.
     */
    private var mServiceCallBack: BindPlayServiceCallBack? = null
    /**
     * Reset when a new list is installed or playback starts, and marked on each play or cache
     * error.
     */
    val jumpControl: PlayErrorStepMark = PlayErrorStepMark()
    private val mPlayHandler: PlayHandler = PlayHandler()

    /**
     * Connection object passed to bindService; the framework calls it on connect and on
     * disconnect.
     */
    private val mRemoteServiceConnect = object : ServiceConnection {
        override fun onServiceDisconnected(name: ComponentName) {
            // With the proxy cleared, later commands log and return defaults until the service
            // connects again.
            mPlayService = null
            invokeListIterator(mServiceConnectList) { listener ->
                listener.onDisconnected()
            }
        }

        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            LogUtils.i("PlayControl get here --- onServiceConnected")
            mPlayService = IAudioPlayService.Stub.asInterface(service)
            try {
                // Registers the callback stub before anything else, so service events reach this
                // controller. The service's current item is adopted only when the local list is
                // empty, so a controller with no list picks up what the service already holds.
                mPlayService!!.setRegisterCallback(mPlayAudioCallBack)
                val model = mPlayService!!.currentItem
                if (CollectionUtils.isNullOrEmpty(mPlayList.items) && model != null) {
                    // Goes through the single-item overload with autoPlay false, which still
                    // prepares the item.
                    setAudioInfo(model)
                }
            } catch (e: RemoteException) {
                e.printStackTrace()
            }

            // Only the pending bindPlayService callback is answered, and always with true, even if
            // a RemoteException was caught above.
            if (mServiceCallBack != null) {
                mServiceCallBack!!.onBindResult(true)
                mServiceCallBack = null
            }
            // Every registered connection listener hears each connect, so one added by
            // connectPlayService while already bound is told again on a later reconnect.
            invokeListIterator(mServiceConnectList) { listener -> listener.onConnected() }
        }
    }

    /**
     * Starts the bind on first getInstance. The connection arrives asynchronously, so commands
     * issued right after creation find mPlayService null.
     */
    init {
        if (mPlayService == null) {
            bindRemotePlayService()
        }
        mPlayList = PlayList()
        // Logging starts off; callers turn it on through setLogEnable.
        setLogEnable(false)
    }

    /**
     * May be called on binder threads. Each event is posted to mPlayHandler with a numeric what
     * and ints in arg1 and arg2 instead of being handled inline. These codes are the only link to
     * PlayHandler, so a change here must be mirrored there.
     */
    private val mPlayAudioCallBack = object : IAudioPlayCallback.Stub() {
        override fun onStart() {
            mPlayHandler.sendEmptyMessage(0)
        }

        override fun onPause() {
            mPlayHandler.sendEmptyMessage(1)
        }

        override fun onPositionChange(position: Int) {
            // The position travels in arg1; arg2 is zero.
            mPlayHandler.sendMessage(mPlayHandler.obtainMessage(2, position, 0))
        }

        override fun onStop() {
            mPlayHandler.sendEmptyMessage(3)
        }

        override fun onProgress(first: Int, second: Int) {
            mPlayHandler.sendMessage(mPlayHandler.obtainMessage(14, first, second))
        }

        override fun onSeek(position: Int) {
            mPlayHandler.sendMessage(mPlayHandler.obtainMessage(4, position, 0))
        }

        override fun onCompletion() {
            mPlayHandler.sendEmptyMessage(5)
        }

        override fun onStartAB(start: Int, end: Int) {
            mPlayHandler.sendMessage(mPlayHandler.obtainMessage(12, start, end))
        }

        override fun onCompleteAB(start: Int, end: Int) {
            mPlayHandler.sendMessage(mPlayHandler.obtainMessage(13, start, end))
        }

        override fun onPreparing() {
            mPlayHandler.sendEmptyMessage(6)
        }

        override fun onPrepared() {
            mPlayHandler.sendEmptyMessage(7)
        }

        override fun onWaitingCache() {
            mPlayHandler.sendEmptyMessage(8)
        }

        override fun onCacheProgress(received: Int, total: Int) {
            mPlayHandler.sendMessage(mPlayHandler.obtainMessage(9, received, total))
        }

        override fun onCacheComplete() {
            mPlayHandler.sendEmptyMessage(10)
        }

        override fun onCacheFailed(failMessage: String) {
            // The failure text cannot fit in the int args, so it travels in msg.obj.
            val msg = mPlayHandler.obtainMessage(11)
            msg.obj = failMessage
            mPlayHandler.sendMessage(msg)
        }
    }

    /**
     * Only ever answered with true from this class, once the proxy is available.
     */
    interface BindPlayServiceCallBack {
        fun onBindResult(success: Boolean)
    }

    interface PlayServiceConnection {

        fun onDisconnected()

        fun onConnected()
    }

    /**
     * Null is ignored. The same listener registered twice is held twice and hears each event
     * twice.
     */
    fun registerAudioPlayListener(audioPlaylListener: HJAudioPlayer.HJAudioPlaylListener?) {
        if (audioPlaylListener == null) {
            return
        }
        val listener = WeakReference(audioPlaylListener)
        mAudioPlayListenerList.add(listener)
    }

    /**
     * Unlike playback listeners, these live in the shared AudioListenerRegistry, so removal goes
     * through unRegisteAudioInfoPlayChangeListener.
     */
    fun registeAudioInfoPlayChangeListener(listener: IPlayAudioInfoChangeListener) {
        AudioListenerRegistry.getInstance().addListener(listener)
    }

    fun unRegisteAudioInfoPlayChangeListener(listener: IPlayAudioInfoChangeListener) {
        AudioListenerRegistry.getInstance().removeListener(listener)
    }


    /**
     * If already bound, the callback is answered at once. Otherwise it is stored and answered from
     * onServiceConnected after a fresh bindService call.
     */
    fun bindPlayService(bindPlayServiceCallBack: BindPlayServiceCallBack) {
        if (mPlayService == null) {
            this.mServiceCallBack = bindPlayServiceCallBack
            bindRemotePlayService()
        } else {
            bindPlayServiceCallBack.onBindResult(true)
        }
    }

    /**
     * The listener is registered in both cases. While unbound, each call issues another
     * bindService with the same connection object.
     */
    fun connectPlayService(playServiceConnection: PlayServiceConnection) {
        if (mPlayService == null) {
            bindRemotePlayService()
        } else {
            playServiceConnection.onConnected()
        }
        val listener = WeakReference(playServiceConnection)
        mServiceConnectList.add(listener)
    }

    fun setLogEnable(enable: Boolean) {
        LogUtils.enabled = enable
    }

    /**
     * Auto play on, play mode 2 and no item to load. With a null item, updateOrPrepare still sets
     * PREPARING and returns ITEM_NULL, and the play index comes from indexOf(null).
     */
    fun setAudioInfo(list: List<AudioItemModel>) {
        setAudioInfo(list, null, true)
    }

    /**
     * Replaces the whole list with this one item, prepared but without auto play.
     */
    override fun setAudioInfo(audioItem: AudioItemModel) {
        setAudioInfo(audioItem, false)
    }

    /**
     * Builds a PlayList from the arguments and loads prepareAudioItemModel into the service. With
     * prepare false, no updateItem call is made; only the duration and item-changed notices run.
     */
    @JvmOverloads
    fun setAudioInfo(list: List<AudioItemModel>, prepareAudioItemModel: AudioItemModel?, autoPlay: Boolean = false, playMode: Int = 2, prepare: Boolean? = true,
                     proxy: INetwork? = DefaultPlayMode(), audioFileProver: IAudioFileProvider? = null) {
        setPlayList(PlayList(list, playMode, autoPlay, proxy), prepareAudioItemModel, prepare, audioFileProver)
    }

    /**
     * Null is ignored. Otherwise the item becomes a one-item list, play mode 0 by default, and it
     * is always prepared.
     */
    @JvmOverloads
    fun setAudioInfo(audioItem: AudioItemModel?, autoPlay: Boolean, playMode: Int = 0, proxy: INetwork? = DefaultPlayMode(), audioFileProver: IAudioFileProvider? = null) {
        if (audioItem == null) {
            return
        }
        setPlayList(PlayList(audioItem, playMode, autoPlay, proxy), audioItem, true, audioFileProver)
    }

    /**
     * The file-provider callback is set even if the list is then rejected. The list must be
     * installed before the item is prepared, and the index is taken from the new list afterwards.
     */
    private fun setPlayList(playList: PlayList, prepareAudioItemModel: AudioItemModel?, prepare: Boolean?, audioFileProver: IAudioFileProvider? = null) {
        PlayListManager.getInstance().setUpdateCallback(audioFileProver)
        if (!setPlayList(playList)) {
            return
        }
        updateOrPrepare(prepareAudioItemModel, prepare)
        // indexOf compares with equals. For an item at position 2 this sets index 2; a null item
        // or one not in the list gives -1.
        mPlayList.setPlayIndex(mPlayList.items.indexOf(prepareAudioItemModel))
        PlayCallbackNotifier.getInstance().notifyItemChanged(prepareAudioItemModel)
    }

    fun playAudioInfoInPlayList(position: Int) {
        if (mPlayService == null) {
            LogUtils.e(TAG, getResStringNoArgs(R.string.please_bind_service_first))
            return
        }
        // A bounds check on the upper side only: with 3 items, position 3 or more shows the
        // not-found toast.
        if (mPlayList.items.size <= position) {
            ToastUtils.show(R.string.audio_not_found)
            return
        }
        // Same audio as the current item: resume it, or leave it alone if it is already playing,
        // instead of reloading.
        if (mPlayList.items[position].isSameAudio(getCurrentAudioItem())) {
            if (isPlaying()) {
                return
            }
            start()
            return
        }
        // Stop is sent before the new item is loaded. The list cursor moves only after prepare,
        // and the notices follow so listeners see the new current item.
        stop()
        val result = prepare(position)
        if (result == PreparedResult.ITEM_NULL) {
            return
        }
        mPlayList.moveTo(position)
        PlayCallbackNotifier.getInstance().notifyItemChanged(getCurrentAudioItem())
        AudioListenerRegistry.getInstance().notifyItemStart(getCurrentAudioItem())
        // On SERVICE_ERROR or DATA_SOURCE_ERROR, the cursor and notices still move to the new
        // item, but play is not started.
        if (result == PreparedResult.SUCCESS) {
            start()
        }
    }


    /**
     * Sends the item to the service as its source without touching the local list or cursor. A
     * binder failure shows the not-found toast.
     */
    fun resetAudioItem(audioItem: AudioItemModel?) {
        if (mPlayService == null) {
            LogUtils.e(TAG, getResStringNoArgs(R.string.please_bind_service_first))
            return
        }
        try {
            mPlayService!!.updateItem(audioItem)
        } catch (e: RemoteException) {
            e.printStackTrace()
            ToastUtils.show(R.string.audio_not_found)
        }

    }

    /**
     * Returns false and changes nothing when unbound. Otherwise it installs the list, pushes its
     * AB mode and play mode, announces it and sends the start position. A RemoteException goes
     * through onFailedCache, which may advance the list, yet true is still returned.
     */
    private fun setPlayList(playList: PlayList): Boolean {
        if (mPlayService == null) {
            LogUtils.e(TAG, getResStringNoArgs(R.string.please_bind_service_first))
            return false
        }
        jumpControl.reset()
        mPlayList = playList
        setPlayABMode(mPlayList.playABMode)
        setPlayMode(mPlayList.playMode)
        PlayCallbackNotifier.getInstance().notifyPlayListChanged(mPlayList.items)
        try {
            mPlayService!!.setPlayList(mPlayList.startPosition)
        } catch (e: RemoteException) {
            e.printStackTrace()
            onFailedCache(getResStringNoArgs(R.string.player_fail_cache_set_playlist))
        }

        return true
    }

    /**
     * New items go in at position 0, ahead of the existing ones; nothing is sent to the service.
     */
    fun addAudioInfo(list: List<AudioItemModel>?) {
        if (list == null) {
            return
        }
        mPlayList.addItemsAt(list, 0)
        PlayCallbackNotifier.getInstance().notifyPlayListChanged(mPlayList.items)
    }

    fun addAudioInfo(audioItem: AudioItemModel?) {
        if (audioItem == null) {
            return
        }
        mPlayList.addItem(audioItem)
        PlayCallbackNotifier.getInstance().notifyPlayListChanged(mPlayList.items)
    }

    /**
     * Announces null instead of an empty list, and sends no command to the service.
     */
    override fun removeAll() {
        mPlayList = PlayList()
        PlayCallbackNotifier.getInstance().notifyPlayListChanged(null)
    }

    override fun removeAudioInfo(audioItem: AudioItemModel?) {
        // A null item or an empty list does nothing, so no change is announced.
        if (audioItem == null || mPlayList.items.size == 0) {
            return
        }
        mPlayList.removeItem(audioItem)
        PlayCallbackNotifier.getInstance().notifyPlayListChanged(mPlayList.items)
    }

    /**
     * Chooses from the service's isPlaying, not from playState.
     */
    fun togglePlayback() {
        if (mPlayService == null) {
            LogUtils.d(TAG, getResStringNoArgs(R.string.please_bind_service_first))
            return
        }
        if (isPlaying()) {
            pause()
        } else {
            start()
        }
    }

    /**
     * After a completion, the list and current item are reloaded first. AB mode 0 is switched to 2
     * before the range is sent; other AB modes are kept.
     */
    fun playSegment(start: Int, end: Int) {
        if (mPlayService == null) {
            LogUtils.d(TAG, getResStringNoArgs(R.string.please_bind_service_first))
            return
        }
        if (playState === PlayState.COMPLETION && getCurrentAudioItem() != null) {
            setPlayList(mPlayList)
            prepare(getCurrentAudioItem())
        }
        if (mPlayList.playABMode == 0) {
            setPlayABMode(2)
        }
        try {
            mPlayService!!.setRange(start, end)
        } catch (e: RemoteException) {
            e.printStackTrace()
        }

    }

    /**
     * After COMPLETION, re-installs the list and re-prepares its current item before play. The
     * return value of setPlayList is ignored here because the bound check has already passed.
     */
    fun start() {
        if (mPlayService == null) {
            LogUtils.d(TAG, getResStringNoArgs(R.string.please_bind_service_first))
            return
        }
        if (playState === PlayState.COMPLETION && getCurrentAudioItem() != null) {
            setPlayList(mPlayList)
            prepare(getCurrentAudioItem())
        }
        try {
            mPlayService!!.play()
        } catch (e: RemoteException) {
            e.printStackTrace()
        }

    }

    override fun pause() {
        if (mPlayService == null) {
            LogUtils.d(TAG, getResStringNoArgs(R.string.please_bind_service_first))
            return
        }
        try {
            mPlayService!!.pause()
        } catch (e: RemoteException) {
            e.printStackTrace()
        }

    }

    override fun stop() {
        if (mPlayService == null) {
            LogUtils.d(TAG, getResStringNoArgs(R.string.please_bind_service_first))
            return
        }
        try {
            mPlayService!!.stop()
        } catch (e: RemoteException) {
            e.printStackTrace()
        }

    }

    /**
     * Returns 0 when unbound or when the binder call fails, so 0 also means unknown.
     */
    override fun getDuration(): Int {
        if (mPlayService == null) {
            LogUtils.d(TAG, getResStringNoArgs(R.string.please_bind_service_first))
            return 0
        }
        try {
            return mPlayService!!.duration
        } catch (e: RemoteException) {
            e.printStackTrace()
        }

        return 0
    }

    override fun seekTo(milliseconds: Int) {
        if (mPlayService == null) {
            LogUtils.d(TAG, getResStringNoArgs(R.string.please_bind_service_first))
            return
        }
        try {
            mPlayService!!.seekTo(milliseconds)
        } catch (e: RemoteException) {
            e.printStackTrace()
        }

    }

    override fun isPlaying(): Boolean {
        if (mPlayService == null) {
            LogUtils.d(TAG, getResStringNoArgs(R.string.please_bind_service_first))
            return false
        }
        try {
            return mPlayService!!.isPlaying
        } catch (e: RemoteException) {
            e.printStackTrace()
        }

        return false
    }

    /**
     * Fixed answers that do not depend on the loaded item or the service state.
     */
    override fun canPause(): Boolean {
        return true
    }

    override fun canSeekBackward(): Boolean {
        return true
    }

    override fun canSeekForward(): Boolean {
        return false
    }

    /**
     * Unlike the other getters, an unbound service gives 0 here without logging.
     */
    override fun getCurrentPosition(): Int {
        try {
            return if (mPlayService == null) {
                0
            } else mPlayService!!.position
        } catch (e: RemoteException) {
            e.printStackTrace()
        }

        return 0
    }

    /**
     * Moves the cursor with mPlayList.next() and loads the returned item. The EMPTY sentinel is
     * compared by identity and leaves the service and listeners untouched.
     */
    fun next() {
        if (!mPlayList.canNext(true)) {
            return
        }
        val itemModel = mPlayList.next()
        if (itemModel !== AudioItemModel.EMPTY) {
            val result = updateOrPrepare(itemModel, true)
            mPlayList.setPlayIndex(mPlayList.playIndex)
            PlayCallbackNotifier.getInstance().notifyItemChanged(itemModel)
            AudioListenerRegistry.getInstance().notifyItemStart(itemModel)
            if (result == PreparedResult.SUCCESS) {
                start()
            }
        }
    }

    /**
     * Declared to throw for Java callers, though the binder calls reached through updateOrPrepare
     * and start catch RemoteException themselves.
     */
    @Throws(RemoteException::class)
    fun pre() {
        if (!mPlayList.canPrevious(true)) {
            return
        }
        val itemModel = mPlayList.previous()
        if (itemModel !== AudioItemModel.EMPTY) {
            val result = updateOrPrepare(itemModel, true)
            mPlayList.setPlayIndex(mPlayList.playIndex)
            PlayCallbackNotifier.getInstance().notifyItemChanged(itemModel)
            AudioListenerRegistry.getInstance().notifyItemStart(itemModel)
            if (result == PreparedResult.SUCCESS) {
                start()
            }
        }
    }

    /**
     * Stored in the list before the bound check, so goToNextItem uses the new mode even if the
     * service never receives it.
     */
    override fun setPlayMode(playMode: Int) {
        mPlayList.playMode = playMode
        if (mPlayService == null) {
            LogUtils.d(TAG, getResStringNoArgs(R.string.please_bind_service_first))
            return
        }
        try {
            mPlayService!!.setPlayMode(playMode)
        } catch (e: RemoteException) {
            e.printStackTrace()
        }

    }

    /**
     * Stored locally even when unbound; playSegment reads it to decide whether to turn AB mode on.
     */
    override fun setPlayABMode(playABMode: Int) {
        mPlayList.playABMode = playABMode
        if (mPlayService == null) {
            LogUtils.d(TAG, getResStringNoArgs(R.string.please_bind_service_first))
            return
        }
        try {
            mPlayService!!.setPlayABMode(playABMode)
        } catch (e: RemoteException) {
            e.printStackTrace()
        }

    }

    /**
     * Both read the local list, so they show the last value set even if the service never received
     * it.
     */
    val playMode: Int
        get() {
            return mPlayList.playMode
        }

    val playABMode: Int
        get() {
            return mPlayList.playABMode
        }

    override fun canNext(): Boolean {
        return mPlayList.canNext(true)
    }

    override fun canPre(): Boolean {
        return mPlayList.canPrevious(true)
    }

    fun getCurrentAudioItem(): AudioItemModel? {
        return mPlayList.currentItem
    }

    /**
     * Sent straight to the service. The local playABMode does not change, unlike playSegment,
     * which switches mode 0 to 2.
     */
    fun setA(startMilliseconds: Int) {
        if (mPlayService == null) {
            LogUtils.d(TAG, getResStringNoArgs(R.string.please_bind_service_first))
            return
        }
        try {
            mPlayService!!.setA(startMilliseconds)
        } catch (e: RemoteException) {
            e.printStackTrace()
        }

    }

    fun setB(endMilliseconds: Int) {
        if (mPlayService == null) {
            LogUtils.d(TAG, getResStringNoArgs(R.string.please_bind_service_first))
            return
        }
        try {
            mPlayService!!.setB(endMilliseconds)
        } catch (e: RemoteException) {
            e.printStackTrace()
        }

    }

    /**
     * Ends the AB loop in the service only; playABMode in the list keeps its value.
     */
    override fun endAB() {
        if (mPlayService == null) {
            LogUtils.d(TAG, getResStringNoArgs(R.string.please_bind_service_first))
            return
        }
        try {
            mPlayService!!.endAB()
        } catch (e: RemoteException) {
            e.printStackTrace()
        }

    }

    /**
     * Deletes the whole cache directory with no check of playState.
     */
    override fun clearCache() {
        val queue = CacheUtils.getCachePath()
        val file = File(queue)
        FileUtils3.deleteFile(file)
    }

    /**
     * Precondition: position must be a valid index. playAudioInfoInPlayList checks the upper bound
     * before calling.
     */
    private fun prepare(position: Int): PreparedResult {
        val itemModel = mPlayList.items[position]
        return updateOrPrepare(itemModel, true)
    }

    private fun prepare(itemModel: AudioItemModel?): PreparedResult {
        return updateOrPrepare(itemModel, true)
    }

    /**
     * Returns ITEM_NULL for null or EMPTY, SERVICE_ERROR when unbound, DATA_SOURCE_ERROR if
     * updateItem fails, and SUCCESS otherwise. With prepare true, the state becomes PREPARING even
     * for ITEM_NULL, because that step runs before the checks.
     */
    private fun updateOrPrepare(itemModel: AudioItemModel?, prepare: Boolean?): PreparedResult {
        var result = PreparedResult.SUCCESS
        if (prepare!!) {
            updatePlayState((PlayState.PREPARING))
        }
        if (itemModel == null || itemModel === AudioItemModel.EMPTY) {
            return PreparedResult.ITEM_NULL
        }
        if (mPlayService == null) {
            LogUtils.e(TAG, getResStringNoArgs(R.string.please_bind_service_first))
            return PreparedResult.SERVICE_ERROR
        }
        try {
            if (prepare) {
                mPlayService!!.updateItem(itemModel)
            }

        } catch (e: RemoteException) {
            e.printStackTrace()
            ToastUtils.show(R.string.audio_not_found)
            result = PreparedResult.DATA_SOURCE_ERROR
        }

        // For local items, the duration is read back from the service after loading. A failed read
        // stores 0.
        if (itemModel.isLocal) {
            itemModel.setDuration(getDuration())
        }
        if (prepare) {
            // Resets the cache progress to 0 out of whatever getDuration now reports for the new
            // item.
            PlayCallbackNotifier.getInstance().notifyCacheProgress(0, getDuration())
        }
        PlayCallbackNotifier.getInstance().notifyItemChanged(itemModel)
        return result
    }

    /**
     * Resets jumpControl once playback actually starts and publishes the position it starts from.
     */
    fun onStart() {
        LogUtils.d(TAG, "HJAudioPlayerControlonStart ...")
        jumpControl.reset()
        updatePlayState((PlayState.PLAYING))
        PlayCallbackNotifier.getInstance().notifyProgress(getCurrentPosition())
        invokeListIterator(mAudioPlayListenerList) { listener ->
            listener.onStart(getCurrentAudioItem())
        }
    }

    fun onPrepared() {
        LogUtils.d(TAG, "HJAudioPlayerControlonPrepared ...")
        updatePlayState((PlayState.PREPARED))
        invokeListIterator<HJAudioPlayer.HJAudioPlaylListener>(mAudioPlayListenerList) { listener ->
            listener.onReadyPlay()
        }

    }

    fun onPause(milliseconds: Int) {
        updatePlayState((PlayState.PAUSE))
        invokeListIterator<HJAudioPlayer.HJAudioPlaylListener>(mAudioPlayListenerList) { listener ->
            listener.onPause(milliseconds)
        }
    }

    /**
     * A stop is recorded as COMPLETION, so a following start reloads the current item just as it
     * does after a finished track.
     */
    fun onStop() {
        updatePlayState((PlayState.COMPLETION))
        PlayCallbackNotifier.getInstance().notifyItemChanged(mPlayList.currentItem)
        invokeListIterator<HJAudioPlayer.HJAudioPlaylListener>(mAudioPlayListenerList) { listener ->
            listener.onStop()
        }
    }

    fun onProcess(milliseconds: Int) {
        PlayCallbackNotifier.getInstance().notifyProgress(milliseconds)
        invokeListIterator<HJAudioPlayer.HJAudioPlaylListener>(mAudioPlayListenerList) { listener ->
            listener.onPositionChange(milliseconds)
        }
    }

    /**
     * Marks the error and reports EXCEPTION, then tells listeners by subtype and advances with
     * fromError true. In mode 3 the failed item is not replayed; modes 1, 2 and 4 go to the next
     * item.
     */
    fun onError(what: Int, extra: Int) {
        LogUtils.d(TAG, "onError ...")
        jumpControl.markError()
        updatePlayState((PlayState.EXCEPTION))
        invokeListIterator<HJAudioPlayer.HJAudioPlaylListener>(mAudioPlayListenerList) { listener ->
            if (listener is HJAudioPlayer.DeprecatedPlayerListener) {
                listener.onItemStart(getCurrentAudioItem())
            }

            if (listener is HJAudioPlayer.ExtendedPlayerListener) {
                listener.onItemProgress(getCurrentAudioItem(), what, extra)
            }
        }
        goToNextItem(true)
    }

    /**
     * A listener that throws stops the listeners after it and skips goToNextItem, but the
     * exception is printed and does not escape.
     */
    fun onCompletion() {
        LogUtils.d(TAG, "onCompletion ...")
        try {
            updatePlayState((PlayState.COMPLETION))
            invokeListIterator<HJAudioPlayer.HJAudioPlaylListener>(mAudioPlayListenerList) { listener ->
                listener.onCompletion()
            }
            goToNextItem(false)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * fromError matters only in mode 3, where it stops instead of replaying. Modes not in the
     * when, such as 0, leave the list where it is. For example, mode 3 after a completion calls
     * start, which sees COMPLETION and reloads the item.
     */
    fun goToNextItem(fromError: Boolean = false) {
        LogUtils.d(TAG, "goToNextItem ...")
        // Announces the current item before any move, so listeners see the finished one again.
        PlayCallbackNotifier.getInstance().notifyItemChanged(getCurrentAudioItem())
        val mode = mPlayList.playMode
        // 3 replays the current item, 4, 1 and 2 move on to the next one, 0 stops
        when (mode) {
            3 -> if (fromError) {
                return
            } else {
                start()
            }
            4, 1, 2 -> next()
        }
    }

    fun onStartAB(startMilliseconds: Int, endMilliseconds: Int) {
        invokeListIterator<HJAudioPlayer.HJAudioPlaylListener>(mAudioPlayListenerList) { listener ->
            listener.onStartAB(startMilliseconds, endMilliseconds)
        }
    }

    fun onCompleteAB(startMilliseconds: Int, endMilliseconds: Int) {
        invokeListIterator<HJAudioPlayer.HJAudioPlaylListener>(mAudioPlayListenerList) { listener ->
            listener.onCompleteAB(startMilliseconds, endMilliseconds)
        }
    }

    fun onStartCache() {
        LogUtils.d(TAG, "HJAudioPlayerControlonStartCache ...")
        updatePlayState((PlayState.CACHING))
    }

    /**
     * Reports PREPARING; PREPARED is set only by onPrepared.
     */
    fun onReadyPlay() {
        updatePlayState((PlayState.PREPARING))
    }

    fun onWaitingCache() {
        updatePlayState((PlayState.CACHING))
    }

    fun onCacheProcess(recievedSize: Int, totalSize: Int) {
        PlayCallbackNotifier.getInstance().notifyCacheProgress(recievedSize, totalSize)
    }

    /**
     * Cache completion changes no state here.
     */
    fun onCompleteCache() {
    }

    /**
     * Listeners hear the failure before the state turns to EXCEPTION. The current item's cache is
     * deleted before the list advances as after an error.
     */
    fun onFailedCache(failMessage: String) {
        LogUtils.d(TAG, "onFailedCache ...")
        jumpControl.markError()
        invokeListIterator<HJAudioPlayer.HJAudioPlaylListener>(mAudioPlayListenerList) { listener ->
            (listener as? HJAudioPlayer.ExtendedPlayerListener)?.onItemError(getCurrentAudioItem(), failMessage)
        }
        updatePlayState((PlayState.EXCEPTION))
        if (getCurrentAudioItem() != null) {
            CacheUtils.deleteCache(AppContext.getInstance().context, getCurrentAudioItem()!!.url)
        }
        goToNextItem(true)
    }

    /**
     * The only writer of playState, so the field and the broadcast state always match.
     */
    private fun updatePlayState(playState: PlayState) {
        this.playState = playState
        PlayCallbackNotifier.getInstance().notifyStateChanged(playState)
    }

    /**
     * BIND_AUTO_CREATE creates the service if needed. The boolean from bindService is ignored, so
     * a refused bind produces no callback and mPlayService stays null.
     */
    private fun bindRemotePlayService() {
        val intent = Intent(AppContext.getInstance().context, AudioPlayService::class.java)
        AppContext.getInstance().context.bindService(intent, mRemoteServiceConnect, Context.BIND_AUTO_CREATE)
    }

    /**
     * Result of updateOrPrepare. Callers start play only on SUCCESS, and playAudioInfoInPlayList
     * also returns early on ITEM_NULL.
     */
    private enum class PreparedResult {
        ITEM_NULL,
        SERVICE_ERROR,
    /**
     * 资源错误
     */
        DATA_SOURCE_ERROR,
        SUCCESS
    }

    /**
     * Walks the weak list in order and calls block for each live referent, skipping collected
     * ones. block must not register listeners in the same list during the walk, since the
     * ArrayList iterator fails on such a change.
     */
    fun <T> invokeListIterator(list: ArrayList<WeakReference<T>>, block: (T) -> Unit) {
        val listIterator = list.listIterator()
        while (listIterator.hasNext()) {
            val listener = listIterator.next()
            if (listener.get() != null) {
                block(listener.get()!!)
            }
        }
    }

    // IHJAudioPlayerControl, as its callers use it
    @Throws(RemoteException::class)
    override fun skipToPrevious() = pre()

    override fun playNext() = next()

    override fun play() = start()

    override fun togglePlayPause() = togglePlayback()

    /**
     * The list overload's defaults apply: auto play on and no item prepared.
     */
    override fun setPlaylist(playlist: List<AudioItemModel>) = setAudioInfo(playlist)

    override fun addItem(item: AudioItemModel?) = addAudioInfo(item)

    override fun addItems(playlist: List<AudioItemModel>?) = addAudioInfo(playlist)

    override fun setRange(startPosition: Int, stopPosition: Int) = playSegment(startPosition, stopPosition)

    override fun getCurrentItem(): AudioItemModel? = getCurrentAudioItem()

    //java 调用
    companion object {

        // Written only inside the synchronized block in getInstance.
        @JvmStatic
        private var sInstance: PlayControl? = null

        // Checks once without the lock for the common case, then again under the class lock, so
        // two first callers create only one instance.
        @JvmStatic
        fun getInstance(): PlayControl {
            if (sInstance != null) {
                return sInstance!!
            }
            synchronized (PlayControl::class.java) {
                return if (sInstance == null) {
                    sInstance = PlayControl()
                    sInstance!!
                } else {
                    sInstance!!
                }
            }
        }
    }

}
