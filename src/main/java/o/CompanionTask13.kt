/*
 * When run, calls AccountAPI.Companion.checkAuthorizedToken with both ints, value and callback,
 * after first reading the client for AccountAPI.apiClient from getClient into a local.
 */
package o

class CompanionTask13(
    private val intValue1: Int,
    private val intValue2: Int,
    private val value: String,
    private val callback: RequestCallback3,
) : Runnable {
    override fun run() {
        val inst = AccountAPI.Companion
        val client = inst.getClient(AccountAPI.apiClient)
        inst.checkAuthorizedToken(
            AccountAPI.apiClient,
            client,
            intValue1,
            intValue2,
            value,
            callback,
        )
    }
}
