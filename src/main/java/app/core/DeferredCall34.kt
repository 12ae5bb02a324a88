/*
 * Runnable that forwards the stored string and callback to getMaskCodeUrl when run.
 */
package app.core

internal class DeferredCall34(private val first: String, private val callback: RequestCallback3) : Runnable {

    override fun run() {
        AppConfig2.apiClient.getMaskCodeUrl(first, callback)
    }
}
