/*
 * When run, forwards its three strings and callback to AccountAPI.Companion.bindThirdPart, along
 * with AccountAPI.apiClient and the client getClient returns for it.
 */
package o

class CompanionTask16(
    private val value1: String,
    private val value2: String,
    private val value3: String,
    private val callback: RequestCallback3,
) : Runnable {
    override fun run() {
        AccountAPI.Companion.bindThirdPart(
            AccountAPI.apiClient,
            AccountAPI.Companion.getClient(AccountAPI.apiClient),
            value1,
            value2,
            value3,
            callback,
        )
    }
}
