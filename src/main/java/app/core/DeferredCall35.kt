/*
 * Runnable that forwards the stored string and callback to verifyValidToken when run.
 */
package app.core

internal class DeferredCall35(private val first: String, private val callback: RequestCallback3) : Runnable {

    override fun run() {
        AppConfig2.apiClient.verifyValidToken(first,  callback)
    }
}
