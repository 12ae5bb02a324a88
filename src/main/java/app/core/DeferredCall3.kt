/*
 * Runnable that passes its three stored strings and callback to uploadAvatarToServer when run.
 */
package app.core

internal class DeferredCall3(private val first: String, private val second: String, private val third: String, private val callback: RequestCallback3) : Runnable {

    override fun run() {
        AppConfig2.apiClient.uploadAvatarToServer(first, second, third, callback)
    }
}
