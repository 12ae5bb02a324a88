/*
 * Runnable that holds an int type, four strings and a callback, and passes them in that order to
 * bindQuavivik when run.
 */
package app.core

internal class DeferredCall29(private val type: Int, private val first: String, private val second: String, private val third: String, private val fourth: String, private val callback: RequestCallback3) : Runnable {

    override fun run() {
        AppConfig2.apiClient.bindQuavivik(type, first, second, third, fourth, callback)
    }
}
