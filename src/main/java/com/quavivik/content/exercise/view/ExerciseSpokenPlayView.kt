/*
 * A text button that plays one recording through the shared PlayControl player; setAudio decides
 * what a tap plays.
 */
package com.quavivik.content.exercise.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.TextView
import com.quavivik.content.exercise.R
import com.quavivik.hjaudioplayer.PlayControl
import com.quavivik.hjaudioplayer.service.AudioItemModel

/**
 * A play button for one recording: the reference reading or the user's own (a local file).
 */
class ExerciseSpokenPlayView(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {

    private var audioItem: AudioItemModel? = null

    init {
        setText(R.string.exercise_spoken_play)
        setOnClickListener { audioItem?.let { PlayControl.getInstance().setAudioInfo(it, true) } }
    }

    fun setAudio(path: String?, isLocal: Boolean) {
        // An empty or null path clears the item and disables the button, so a tap then plays
        // nothing; otherwise a new item is built on each call.
        audioItem = if (TextUtils.isEmpty(path)) null else AudioItemModel().apply {
            setUrl(path)
            setLocal(isLocal)
        }
        isEnabled = audioItem != null
    }
}
