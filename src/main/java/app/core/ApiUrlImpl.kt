/*
 * Looks up a four-entry string array named by the type plus "_url" and picks one entry by the
 * current environment. It returns null when the lookup throws or the array has fewer than four
 * entries.
 */
package app.core

import com.quavivik.framework.env.HJEnvironment

class ApiUrlImpl : IApiUrl {
    override fun getApiUrl(type: String): String? {
        var apiUrls: Array<String>? = null
        try {
            apiUrls = ConfigUtil.getStringArray(AppContext.getInstance().getContext(), type + "_url")
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

        // 依次为 alpha(开发模式)、alpha、beta、release 的地址
        if (apiUrls == null || apiUrls.size < 4)
            return null
        // With no environment set, the release entry at index 3 is used. An unmatched environment
        // also falls through to index 3.
        val env = AppContext.getInstance().getEnvironment() ?: return apiUrls[3]

        when (env) {
            // Alpha picks index 0 in dev mode and index 1 otherwise.
            HJEnvironment.ENV_ALPHA -> return ConditionUtil.choose(HJEnvironment.Mode.MODE_DEV == AppContext.getInstance().getMode(), apiUrls[0], apiUrls[1])
            HJEnvironment.ENV_BETA -> return apiUrls[2]
            HJEnvironment.ENV_RELEASE -> return apiUrls[3]
            else -> {
            }
        }
        return apiUrls[3]
    }
}
