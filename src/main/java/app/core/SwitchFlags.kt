/*
 * Reads and writes two settings switches. The exercise sound lives in a private preferences file
 * named switch_flags, and the launch subscribe tab lives in UserConfig, a separate store.
 * isSoundEnabled, isEnabled and isOn all return the exercise sound flag.
 */
package app.core

import android.content.Context
import android.content.SharedPreferences
import com.quavivik.hsibusiness.appconfig.AppConfigKey

/**
 * The on/off switches of the settings page, kept in the app's preferences: the sound of the
 * exercises (on until switched off) and the subscribe tab at launch.
 */
object SwitchFlags {

    private const val KEY_EXERCISE_SOUND = "exercise_sound_enabled"

    /**
     * Looked up from the app context on every access rather than cached.
     */
    private val prefs: SharedPreferences
        get() = AppContext.getInstance().context.getSharedPreferences("switch_flags", Context.MODE_PRIVATE)

    /**
     * apply updates the in-memory value at once and writes to disk in the background, so a read
     * right after sees the new value.
     */
    fun setExerciseSoundEnabled(enabled: Boolean) = prefs.edit().putBoolean(KEY_EXERCISE_SOUND, enabled).apply()

    fun isExerciseSoundEnabled(): Boolean = prefs.getBoolean(KEY_EXERCISE_SOUND, true)

    fun isSoundEnabled() = isExerciseSoundEnabled()
    fun isEnabled() = isExerciseSoundEnabled()
    fun isOn() = isExerciseSoundEnabled()

    /** Kept in the user's config, where the main screen reads it at launch. */
    fun setSubscribeTabEnabled(enabled: Boolean) = UserConfig.setBoolean(AppConfigKey.KEY_LOCAL_LAUNCH_SUBSCRIBE_TAB_DEFAULT_VALUE, enabled)

    /** The stored choice, or the given default while the user has not chosen. */
    fun isSubscribeTabEnabled(defaultValue: Boolean): Boolean = UserConfig.getBoolean(AppConfigKey.KEY_LOCAL_LAUNCH_SUBSCRIBE_TAB_DEFAULT_VALUE, defaultValue)
}
