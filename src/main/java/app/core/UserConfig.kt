package app.core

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
        provider.initConfig()
        provider.syncConfig()
    }

    val appConfig: AppConfig
        get() = provider.appConfig

    fun getConfig(): AppConfig = provider.appConfig

    fun isEnabled(key: AppConfigKey): Boolean = provider.isSwitchOpen(key)

    fun getBoolean(key: AppConfigKey): Boolean = isEnabled(key)

    fun isConfigEnabled(key: AppConfigKey): Boolean = isEnabled(key)
}
