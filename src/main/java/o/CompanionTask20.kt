/*
 * When run, passes value and callback to AccountAPI.Companion.checkPhoneCode, with
 * AccountAPI.apiClient and its client from getClient.
 */
package o

class CompanionTask20(
    private val value: String,
    private val callback: RequestCallback3,
) : Runnable {
    override fun run() {
        AccountAPI.Companion.checkPhoneCode(
            AccountAPI.apiClient,
            AccountAPI.Companion.getClient(AccountAPI.apiClient),
            value,
            callback,
        )
    }
}
