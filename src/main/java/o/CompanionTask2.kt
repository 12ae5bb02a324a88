/*
 * When run, passes value and callback to AccountAPI.Companion.getThirdPartyList, with
 * AccountAPI.apiClient and its client from getClient.
 */
package o

class CompanionTask2(
    private val value: String,
    private val callback: RequestCallback3,
) : Runnable {
    override fun run() {
        AccountAPI.Companion.getThirdPartyList(
            AccountAPI.apiClient,
            AccountAPI.Companion.getClient(AccountAPI.apiClient),
            value,
            callback,
        )
    }
}
