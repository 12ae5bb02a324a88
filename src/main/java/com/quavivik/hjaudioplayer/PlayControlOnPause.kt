/*
 * Holds one millisecond value and hands it to the given listener's onPositionChange.
 */
package com.quavivik.hjaudioplayer

internal class PlayControlOnPause(private val milliseconds: Int) : (HJAudioPlayer.HJAudioPlaylListener) -> Unit {
    override fun invoke(it: HJAudioPlayer.HJAudioPlaylListener) {
        it.onPositionChange(milliseconds)
    }
}
