/*
 * When run, passes both strings and callback to AccountAPI.Companion.checkEmailValid, along with
 * AccountAPI.apiClient and its client from getClient.
 */
package o

class CompanionTask23(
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
