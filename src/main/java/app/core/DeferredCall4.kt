/*
 * Runnable that calls sendRequest with the stored callback, reading AppConfig2.apiClient only when
 * run.
 */
package app.core

internal class DeferredCall4(private val callback: RequestCallback3) : Runnable {

    override fun run() {
        AppConfig2.apiClient.sendRequest(callback)
    }
}
