/*
 * Kotlin singleton over one private SharedPreferences file, fetched through AppContext's
 * application context on every access. AppContext must therefore hold its Application before any
 * read or write. Writes use apply, which updates the in-memory values at once and saves to disk
 * later, so a read right after a put already sees the new value. The set, get and put names
 * forward to the same typed calls.
 */
package app.core

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's own small settings and states (switches, counts, search history), kept in
 * SharedPreferences.
 */
object AppContext2 {
    @JvmField
    val instance: AppContext2 = this

    @JvmField
    val prefs: AppContext2 = this

    @JvmField
    val PREFERENCES: AppContext2 = this

    private const val PREFS_NAME = "remote_preferences" // the same store LegacyPreferences (common.AppContext) reads

    /**
     * A getter, not a stored field: the file is looked up again on each access.
     */
    private val preferences: SharedPreferences
        get() = AppContext.getInstance().context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun getBoolean(key: String, default: Boolean): Boolean = preferences.getBoolean(key, default)

    fun putBoolean(key: String, value: Boolean) = preferences.edit().putBoolean(key, value).apply()

    fun setBoolean(key: String, value: Boolean) = putBoolean(key, value)

    fun get(key: String, default: Boolean): Boolean = getBoolean(key, default)

    fun put(key: String, value: Boolean) = putBoolean(key, value)

    fun put(key: String, value: Int) = putInt(key, value)

    fun getInt(key: String, default: Int): Int = preferences.getInt(key, default)

    fun putInt(key: String, value: Int) = preferences.edit().putInt(key, value).apply()

    @JvmOverloads
    fun getString(key: String, default: String? = null): String? = preferences.getString(key, default)

    fun putString(key: String, value: String?) = preferences.edit().putString(key, value).apply()

    fun remove(key: String) = preferences.edit().remove(key).apply()
}
