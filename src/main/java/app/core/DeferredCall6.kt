/*
 * Runnable that forwards the stored string and callback to getUserInfo when run.
 */
package app.core

internal class DeferredCall6(private val first: String, private val callback: RequestCallback3) : Runnable {

    override fun run() {
        AppConfig2.apiClient.getUserInfo(first, callback)
    }
}
