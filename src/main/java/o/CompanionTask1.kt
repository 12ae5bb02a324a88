/*
 * When run, hands its three strings and callback to AccountAPI.Companion.resetPasswordBySms,
 * together with AccountAPI.apiClient and the client that getClient returns for it.
 */
package o

class CompanionTask1(
    private val value1: String,
    private val value2: String,
    private val value3: String,
    private val callback: RequestCallback3,
) : Runnable {
    override fun run() {
        AccountAPI.Companion.resetPasswordBySms(
            AccountAPI.apiClient,
            AccountAPI.Companion.getClient(AccountAPI.apiClient),
            value1,
            value2,
            value3,
            callback,
        )
    }
}
