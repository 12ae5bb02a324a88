/*
 * Runnable that defers modifyExtraUserInfo, passing three strings, a Gender from the account API
 * model, a fourth string and the callback when run.
 */
package app.core

import com.quavivik.account.api.model.Gender

internal class DeferredGenderCall(private val first: String, private val second: String, private val third: String, private val gender: Gender, private val fourth: String, private val callback: RequestCallback3) : Runnable {

    override fun run() {
        AppConfig2.apiClient.modifyExtraUserInfo(first, second, third, gender, fourth, callback)
    }
}
