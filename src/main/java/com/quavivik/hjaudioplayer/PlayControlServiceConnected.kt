/*
 * Stateless singleton that calls onConnected on the service connection it receives.
 */
package com.quavivik.hjaudioplayer

internal object PlayControlServiceConnected : (PlayControl.PlayServiceConnection) -> Unit {
    override fun invoke(it: PlayControl.PlayServiceConnection) {
        it.onConnected()
    }
}
