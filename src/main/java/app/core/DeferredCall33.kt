/*
 * Runnable that forwards the stored string and callback to verifyMaskCode when run.
 */
package app.core

internal class DeferredCall33(private val first: String, private val callback: RequestCallback3) : Runnable {

    override fun run() {
        AppConfig2.apiClient.verifyMaskCode(first, callback)
    }
}
