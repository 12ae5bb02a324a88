/*
 * When run, passes both strings and callback to AccountAPI.Companion.bindAccount, along with
 * AccountAPI.apiClient and its client from getClient.
 */
package o

class CompanionTask17(
    private val value1: String,
    private val value2: String,
    private val callback: RequestCallback3,
) : Runnable {
    override fun run() {
        AccountAPI.Companion.bindAccount(
            AccountAPI.apiClient,
            AccountAPI.Companion.getClient(AccountAPI.apiClient),
            value1,
            value2,
            callback,
        )
    }
}
