/*
 * When run, forwards its three strings and callback to AccountAPI.Companion.loginWithSmsCode,
 * along with AccountAPI.apiClient and the client getClient yields for it.
 */
package o

class CompanionTask11(
    private val value1: String,
    private val value2: String,
    private val value3: String,
    private val callback: RequestCallback3,
) : Runnable {
    override fun run() {
        AccountAPI.Companion.loginWithSmsCode(
            AccountAPI.apiClient,
            AccountAPI.Companion.getClient(AccountAPI.apiClient),
            value1,
            value2,
            value3,
            callback,
        )
    }
}
