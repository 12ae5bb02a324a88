/*
 * Runnable that defers requestUserInfoByAuthCookieVolley, passing its string and an
 * APICallbackWithRequest rather than the RequestCallback3 the other wrappers take.
 */
package app.core

import com.quavivik.account.api.model.APICallbackWithRequest

internal class DeferredRequestCall7(
        private val first: String,
        private val request: APICallbackWithRequest
) : Runnable {

    override fun run() {
        AppConfig2.apiClient.requestUserInfoByAuthCookieVolley(first, request)
    }
}
