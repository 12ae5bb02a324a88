/*
 * Maps a nullable Boolean to false for both null and false.
 */
package app.core

/**
 * Reads a config switch that may be unset: only a set, true switch is on.
 */
object ConfigFlags {
    fun isEnabled(value: Boolean?): Boolean = value == true
}
