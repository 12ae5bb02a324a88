/*
 * When run, passes both strings and callback to AccountAPI.Companion.sendResetPasswordEmail, along
 * with AccountAPI.apiClient and the client getClient returns.
 */
package o

class CompanionTask21(
    private val value1: String,
    private val value2: String,
    private val callback: RequestCallback3,
) : Runnable {
    override fun run() {
        AccountAPI.Companion.sendResetPasswordEmail(
            AccountAPI.apiClient,
            AccountAPI.Companion.getClient(AccountAPI.apiClient),
            value1,
            value2,
            callback,
        )
    }
}
