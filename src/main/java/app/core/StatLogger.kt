/*
 * Each entry is written at info level under the tag "StatLogger", as the code, a space and the
 * message.
 */
package app.core

import android.util.Log

/**
 * Logs the player's statistic events under their codes.
 */
object StatLogger {
    fun log(code: String, message: String) {
        Log.i("StatLogger", "$code $message")
    }
}
