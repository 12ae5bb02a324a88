/*
 * Runnable that calls checkLoginState with only the stored callback when run.
 */
package app.core

internal class DeferredCall36(private val callback: RequestCallback3) : Runnable {

    override fun run() {
        AppConfig2.apiClient.checkLoginState(callback)
    }
}
