/*
 * When run, makes the same checkEmailValid call as CompanionTask23, forwarding both strings,
 * callback, AccountAPI.apiClient and its client from getClient.
 */
package o

class CompanionTask26(
    private val value1: String,
    private val value2: String,
    private val callback: RequestCallback3,
) : Runnable {
    override fun run() {
        AccountAPI.Companion.checkEmailValid(
            AccountAPI.apiClient,
            AccountAPI.Companion.getClient(AccountAPI.apiClient),
            value1,
            value2,
            callback,
        )
    }
}
