/*
 * One provider, made when the object is first used, answers every call. getCurrent, appConfig and
 * getConfig all read the provider's config at the moment of the call.
 */
package app.core

import android.content.Context
import com.quavivik.hsibusiness.appconfig.AppConfig
import com.quavivik.hsibusiness.appconfig.AppConfigKey

/**
 * The app's feature switches: the config read from assets at start, replaced by the server's
 * copy once fetched (AppConfigImpl does both).
 */
object UserConfig {
    @JvmField
    val instance: UserConfig = this

    private val provider: AppConfigProvider = AppConfigImpl()

    /** The config in force now. */
    @JvmStatic
    fun getCurrent(): AppConfig = provider.appConfig

    /** Reads the local config, then asks the server for a newer one. */
    fun init() {
        // initConfig runs first, so a config is in place before the server sync begins.
        provider.initConfig()
        provider.syncConfig()
    }

    val appConfig: AppConfig
        get() = provider.appConfig

    fun getConfig(): AppConfig = provider.appConfig

    fun isEnabled(key: AppConfigKey): Boolean = provider.isSwitchOpen(key)

    private val prefs
        get() = AppContext.getInstance().context.getSharedPreferences("user_config", Context.MODE_PRIVATE)

    /** The user's own choice for a switch, kept under the switch's name; until set, the config's. */
    @JvmOverloads
    fun getBoolean(key: AppConfigKey, defaultValue: Boolean = isEnabled(key)): Boolean = prefs.getBoolean(key.name, defaultValue)

    /**
     * Written asynchronously with apply; the stored key is the switch's name, so renaming a key
     * loses the choices stored under it.
     */
    fun setBoolean(key: AppConfigKey, value: Boolean) = prefs.edit().putBoolean(key.name, value).apply()

    /**
     * Reads only the config, never the user's stored choice that getBoolean prefers.
     */
    fun isConfigEnabled(key: AppConfigKey): Boolean = isEnabled(key)
}
