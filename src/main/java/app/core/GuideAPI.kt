/*
 * Builds one GET request on the API base URL with the access token and the language as the lang
 * query parameter. It hands the request to RequestExecutor2 with GuideRequestResult as the
 * expected type and the caller's callback.
 */
package app.core

import com.quavivik.hsinterface.http.HSAPIGetRequest
import com.quavivik.normandy.app.guide.model.GuideRequestResult

/**
 * The first-run guide's request: the interests, with their lessons, recommended for a language.
 */
object GuideAPI {
    private const val GUIDE_RECOMMENDS = "/api/v1/guide/recommends"

    fun getGuideRecommends(lang: String, callback: ResultCallback4<GuideRequestResult>) {
        val request = HSAPIGetRequest(ApiUtil.getBaseUrl(), GUIDE_RECOMMENDS, ApiUtil.getAccessToken())
        request.queryParams["lang"] = lang
        RequestExecutor2.INSTANCE.execute(request, GuideRequestResult::class.java, callback)
    }
}
