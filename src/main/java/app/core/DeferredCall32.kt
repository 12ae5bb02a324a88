/*
 * Runnable that holds five strings and a callback for loginWithPassword and forwards them in the
 * same order when run.
 */
package app.core

internal class DeferredCall32(private val first: String, private val second: String, private val third: String, private val fourth: String, private val fifth: String, private val callback: RequestCallback3) : Runnable {

    override fun run() {
        AppConfig2.apiClient.loginWithPassword(first, second, third, fourth, fifth, callback)
    }
}
