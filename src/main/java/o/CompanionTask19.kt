/*
 * When run, calls loginWithTokenAndClient directly on AccountAPI.apiClient, not through the
 * Companion, passing its client from getClient, three strings and callback.
 */
package o

class CompanionTask19(
    private val value1: String,
    private val value2: String,
    private val value3: String,
    private val callback: RequestCallback3,
) : Runnable {
    override fun run() {
        AccountAPI.apiClient.loginWithTokenAndClient(
            AccountAPI.Companion.getClient(AccountAPI.apiClient),
            value1,
            value2,
            value3,
            callback,
        )
    }
}
