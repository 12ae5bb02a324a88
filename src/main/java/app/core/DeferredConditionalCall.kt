/*
 * Runnable that stores an int type, three strings and a callback, forwarding them in that order to
 * bindPhone when run.
 */
package app.core

internal class DeferredConditionalCall(private val type: Int, private val first: String, private val second: String, private val third: String, private val callback: RequestCallback3) : Runnable {

    override fun run() {
        AppConfig2.apiClient.bindPhone(type, first, second, third, callback)
    }
}
