/*
 * When run, passes intValue, value and callback to AccountAPI.Companion.getAuthorizedTokenCheck,
 * with AccountAPI.apiClient and the client getClient returns.
 */
package o

class CompanionTask22(
    private val intValue: Int,
    private val value: String,
    private val callback: RequestCallback3,
) : Runnable {
    override fun run() {
        AccountAPI.Companion.getAuthorizedTokenCheck(
            AccountAPI.apiClient,
            AccountAPI.Companion.getClient(AccountAPI.apiClient),
            intValue,
            value,
            callback,
        )
    }
}
