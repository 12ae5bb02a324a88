/*
 * When run, passes both strings and callback to AccountAPI.Companion.checkMobileValid, along with
 * AccountAPI.apiClient and its client from getClient.
 */
package o

class CompanionTask10(
    private val value1: String,
    private val value2: String,
    private val callback: RequestCallback3,
) : Runnable {
    override fun run() {
        AccountAPI.Companion.checkMobileValid(
            AccountAPI.apiClient,
            AccountAPI.Companion.getClient(AccountAPI.apiClient),
            value1,
            value2,
            callback,
        )
    }
}
