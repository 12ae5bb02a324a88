/*
 * Runnable that forwards the stored id array and callback to requestMultiUserInfos when run.
 */
package app.core

internal class DeferredArrayCall9(private val ids: LongArray, private val callback: RequestCallback3) : Runnable {

    override fun run() {
        AppConfig2.apiClient.requestMultiUserInfos(ids, callback)
    }
}
