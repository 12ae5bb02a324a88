/*
 * Kotlin singleton that fetches the AppConfig from UserConfig on every call instead of keeping it.
 * Each switch query is answered by UserConfig.isEnabled. instance, Companion and getInstance all
 * return the object itself, so Java code can reach it in any of these forms.
 */
package app.core

import com.quavivik.hsibusiness.appconfig.AppConfig
import com.quavivik.hsibusiness.appconfig.AppConfigKey

/**
 * The app config's switches as the features read them; the config itself is [UserConfig]'s.
 */
object AppConfig4 {
    @JvmField
    val instance: AppConfig4 = this

    @JvmField
    val Companion: AppConfig4 = this

    @JvmStatic
    fun getInstance(): AppConfig4 = this

    @JvmStatic
    fun getConfig(): AppConfig = UserConfig.getConfig()

    fun getUser(): AppConfig = getConfig()

    val isShowQuavivikElemnt: Boolean
        get() = getConfig().isShowQuavivikElemnt

    @JvmStatic
    fun isEnabled(key: AppConfigKey): Boolean = UserConfig.isEnabled(key)

    fun getBoolean(key: AppConfigKey): Boolean = isEnabled(key)

    @JvmStatic
    fun getValue(key: AppConfigKey): Boolean = isEnabled(key)
}
