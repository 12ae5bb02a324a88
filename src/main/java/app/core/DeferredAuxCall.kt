/*
 * Runnable that defers getUserInfoWithCallback, passing its stored string and callback when run.
 */
package app.core

internal class DeferredAuxCall(private val first: String, private val callback: RequestCallback3) : Runnable {

    override fun run() {
        AppConfig2.apiClient.getUserInfoWithCallback(first, callback)
    }
}
