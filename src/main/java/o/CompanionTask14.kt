/*
 * When run, passes both strings and callback to AccountAPI.Companion.bindSocialAccount, along with
 * AccountAPI.apiClient and its client from getClient.
 */
package o

class CompanionTask14(
    private val value1: String,
    private val value2: String,
    private val callback: RequestCallback3,
) : Runnable {
    override fun run() {
        AccountAPI.Companion.bindSocialAccount(
            AccountAPI.apiClient,
            AccountAPI.Companion.getClient(AccountAPI.apiClient),
            value1,
            value2,
            callback,
        )
    }
}
