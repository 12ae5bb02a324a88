/*
 * Runnable that forwards the stored string and callback to requestUserInfoByAuthCookie when run.
 */
package app.core

internal class DeferredCall30(private val first: String, private val callback: RequestCallback3) : Runnable {

    override fun run() {
        AppConfig2.apiClient.requestUserInfoByAuthCookie(first, callback)
    }
}
