/*
 * Runnable that forwards the stored string and callback to requestFinanceStatus when run.
 */
package app.core

internal class DeferredCall31(private val first: String, private val callback: RequestCallback3) : Runnable {

    override fun run() {
        AppConfig2.apiClient.requestFinanceStatus(first, callback)
    }
}
