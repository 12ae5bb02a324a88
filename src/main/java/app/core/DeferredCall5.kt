/*
 * Runnable that captures the mixed string and int arguments of loginFromThirdPart and replays
 * them, in constructor order, with the callback when run.
 */
package app.core

internal class DeferredCall5(private val first: String, private val second: String, private val third: String, private val int1: Int, private val int2: Int, private val int3: Int, private val fourth: String, private val int4: Int, private val callback: RequestCallback3) : Runnable {

    override fun run() {
        AppConfig2.apiClient.loginFromThirdPart(first, second, third, int1, int2, int3, fourth, int4, callback)
    }
}
