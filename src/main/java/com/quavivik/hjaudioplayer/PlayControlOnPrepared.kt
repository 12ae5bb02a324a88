/*
 * Stateless singleton that calls onPause on the listener it receives.
 */
package com.quavivik.hjaudioplayer

internal object PlayControlOnPrepared : (HJAudioPlayer.HJAudioPlaylListener) -> Unit {
    override fun invoke(it: HJAudioPlayer.HJAudioPlaylListener) {
        it.onPause()
    }
}
