/*
 * Holds the app-wide log submission settings as mutable globals that init fills from the
 * annotation, and answers shouldSubmit for each log type.
 */
package app.core

import android.app.Application
import java.io.File

/**
 * The log submission settings, read from the LogSubmitSetting on the Application class.
 */
object LogSubmitConfig {
    @JvmField
    var enabled = false

    /** Where captured logs and dumps are kept. */
    @JvmField
    var logDir: String? = null

    private val types = HashSet<String>()

    /** False when the Application class carries no LogSubmitSetting. */
    fun init(app: Application): Boolean {
        val setting = app.javaClass.getAnnotation(LogSubmitSetting::class.java) ?: return false
        enabled = setting.enabled
        // Clearing first makes a second init replace the types rather than merge them with the old
        // ones.
        types.clear()
        types.addAll(setting.types)
        val dir = File(app.filesDir, "logs")
        dir.mkdirs()
        logDir = dir.absolutePath
        return true
    }

    /**
     * Both conditions must hold, so every type gives false while enabled is false or before init
     * has succeeded.
     */
    fun shouldSubmit(type: String): Boolean = enabled && types.contains(type)
}
