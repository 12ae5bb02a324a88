/*
 * When run, passes value and callback to AccountAPI.Companion.requestVisibleUserInfo, with
 * AccountAPI.apiClient and its client from getClient.
 */
package o

class CompanionTask12(
    private val value: String,
    private val callback: RequestCallback3,
) : Runnable {
    override fun run() {
        AccountAPI.Companion.requestVisibleUserInfo(
            AccountAPI.apiClient,
            AccountAPI.Companion.getClient(AccountAPI.apiClient),
            value,
            callback,
        )
    }
}
