/*
 * Runnable that forwards the stored string and callback to requestUserInfo when run.
 */
package app.core

internal class DeferredCall8(private val first: String, private val callback: RequestCallback3) : Runnable {

    override fun run() {
        AppConfig2.apiClient.requestUserInfo(first, callback)
    }
}
