/*
 * Invoked with a listener, it passes the stored start and end milliseconds to onRangeChange.
 */
package com.quavivik.hjaudioplayer

internal class PlayControlOnStartAB(private val startMilliseconds: Int, private val endMilliseconds: Int) : (
        HJAudioPlayer.HJAudioPlaylListener) -> Unit {
    override fun invoke(it: HJAudioPlayer.HJAudioPlaylListener) {
        it.onRangeChange(startMilliseconds, endMilliseconds)
    }
}
