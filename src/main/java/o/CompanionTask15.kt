/*
 * When run, calls AccountAPI.Companion.checkAuthorizedToken with intValue, value and callback,
 * with the second int argument fixed at 1 rather than supplied.
 */
package o

class CompanionTask15(
    private val intValue: Int,
    private val value: String,
    private val callback: RequestCallback3,
) : Runnable {
    override fun run() {
        AccountAPI.Companion.checkAuthorizedToken(
            AccountAPI.apiClient,
            AccountAPI.Companion.getClient(AccountAPI.apiClient),
            intValue,
            1,
            value,
            callback,
        )
    }
}
