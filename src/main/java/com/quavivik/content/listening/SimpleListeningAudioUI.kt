/*
 * Builds a compact audio control bar: it inflates a layout into the base listening view and wires
 * up its previous, play and next buttons, seek bar, time labels and loading spinner. The
 * overriding getters expose these views to BaseListeningAudioUI, and getStateImageResId picks the
 * play or pause drawable for a player state. Every button click first needs AudioPlayerController
 * to have a current item. After that, a listener set through one of the setters replaces that
 * button's default action; without one, the default action runs.
 */
package com.quavivik.content.listening

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import app.core.AudioPlayerController
import app.core.Logger
import app.core.PlayerEventDispatcher
import com.quavivik.content.listening.view.BaseListeningAudioUI
import com.quavivik.hjaudioplayer.IHJAudioPlayerControl

class SimpleListeningAudioUI : BaseListeningAudioUI, View.OnClickListener {

    private val playPreView: ImageView
    private val playNextView: ImageView
    private val playView: ImageView
    private val progressBar: SeekBar
    private val currentTimeView: TextView
    private val totalTimeView: TextView
    private val loadingProgressBar: ProgressBar
    private val centerBackgroundView: View

    private var playPreOnClickListener: View.OnClickListener? = null
    private var playOnClickListener: View.OnClickListener? = null
    private var playNextOnClickListener: View.OnClickListener? = null


    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        // Inflation has to come before the lookups below, because every view field is resolved
        // from this inflated layout. The casts throw if an id is missing or points to a view of
        // another type.
        this.addView(View.inflate(getContext(), R.layout.view_listening_simple_audio_ui, null))
        playPreView = findViewById<View>(R.id.play_pre) as ImageView
        playNextView = findViewById<View>(R.id.play_next) as ImageView
        playView = findViewById<View>(R.id.play) as ImageView
        progressBar = findViewById<View>(R.id.audio_play_progress) as SeekBar
        currentTimeView = findViewById<View>(R.id.current_time) as TextView
        totalTimeView = findViewById<View>(R.id.end_time) as TextView
        loadingProgressBar = findViewById<View>(R.id.audio_loading_progress) as ProgressBar
        centerBackgroundView = findViewById<View>(R.id.play_center_view)!!

        playView.setOnClickListener(this)
        playPreView.setOnClickListener(this)
        playNextView.setOnClickListener(this)

        setupSeekBar()
    }


    override fun onClick(v: View) {
        val id = v.id
        // Until an item is set on the controller, all three buttons only log an error, so callers
        // must set the play item before clicks have any effect.
        if (AudioPlayerController.getInstance().currentItem == null) {
            Logger.error("must set ListeningPlayManager play item first")
            return
        }

        // A custom previous listener fully replaces the default dispatch of event 10, so the two
        // never run together.
        if (id == R.id.play_pre) {
            if (playPreOnClickListener == null) {
                PlayerEventDispatcher.getInstance().notifyListeners(10)
            } else {
                playPreOnClickListener?.onClick(v)
            }
        } else if (id == R.id.play) {
            // The play button acts only while isCurrentlyPlaying returns true. Otherwise the click
            // is dropped before either the custom listener or the default dispatch of event 1.
            if (!isCurrentlyPlaying()) {
                return
            }

            if (playOnClickListener == null) {
                PlayerEventDispatcher.getInstance().notifyListeners(1)
            } else {
                playOnClickListener?.onClick(v)
            }

        } else if (id == R.id.play_next) {
            if (playNextOnClickListener == null) {
                AudioPlayerController.getInstance().pause()
            } else {
                playNextOnClickListener?.onClick(v)
            }


        }
    }

    fun getPlayNextView(): ImageView {
        return playNextView
    }

    fun getPlayPreView(): ImageView {
        return playPreView
    }

    override fun getStateImageView(): ImageView {
        return playView
    }

    override fun registerBinding(): SeekBar {
        return progressBar
    }

    override fun getCurrentTimeView(): TextView {
        return currentTimeView
    }

    override fun getTotalTimeView(): TextView {
        return totalTimeView
    }

    /**
     * 获取加载中进度条View
     */
    override fun getProgressBar(): ProgressBar {
        return loadingProgressBar
    }

    /**
     * Only PLAYING maps to pause_selector. INIT, PAUSE, COMPLETION, EXCEPTION and any other state
     * show play_selector, so a completed track, for example, shows the play icon.
     */
    override fun getStateImageResId(playState: IHJAudioPlayerControl.PlayState): Int {
        when (playState) {
            IHJAudioPlayerControl.PlayState.INIT -> return R.drawable.play_selector
            IHJAudioPlayerControl.PlayState.PLAYING -> return R.drawable.pause_selector
            IHJAudioPlayerControl.PlayState.PAUSE, IHJAudioPlayerControl.PlayState.COMPLETION, IHJAudioPlayerControl.PlayState.EXCEPTION -> return R.drawable.play_selector
            else -> return R.drawable.play_selector
        }
    }

    /**
     * 设置播放按钮上一首点击事件,若设置此watcher，则上一首将不提供默认功能，上一首播放逻辑需由业务层解决
     */
    fun setPlayPreOnClickListener(playPreOnClickListener: View.OnClickListener) {
        // The parameter is non-null, so once a listener is set, these setters cannot restore the
        // default behaviour.
        this.playPreOnClickListener = playPreOnClickListener
    }

    /**
     * 设置播放按钮下一首点击事件,若设置此watcher，则下一首将不提供默认功能，下一首播放逻辑需要由业务层解决
     */
    fun setPlayNextOnClickListener(playNextOnClickListener: View.OnClickListener) {
        this.playNextOnClickListener = playNextOnClickListener
    }

    /**
     * 设置播放按钮暂停事件，若设置此watcher，则default暂停事件将不生效，暂停逻辑需要由业务层解决
     */
    fun setPlayOnClickListener(playOnClickListener: View.OnClickListener) {
        this.playOnClickListener = playOnClickListener
    }
}
