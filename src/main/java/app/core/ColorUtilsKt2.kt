/*
 * Parses color strings into ARGB ints, optionally with a new alpha byte, and tests strings for
 * null or empty.
 */
package app.core

import android.graphics.Color
import android.text.TextUtils

/**
 * Color Utils
 *
 */

fun getColorValueFromRGB(RGBString: String): Int {
    // Stays 0 when Color.parseColor rejects the string.
    var colorValue = 0
    try {
        colorValue = Color.parseColor(RGBString)
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return colorValue
}

/**
 * The fraction is scaled to 0–255 and rounded, so 0.5f gives 128.
 */
fun getAlphaColor(originalColor: String?, alpha: Float): Int {
    return getAlphaColor(originalColor, Math.round(255 * alpha))
}

fun getAlphaColor(originalColor: String?, alpha: Int): Int {
    var color = Color.BLACK
    try {
        if (originalColor != null) {
            val tmpString = if (originalColor.contains("#")) originalColor else "#$originalColor"

            // Example: alpha 128 with "FF0000" gives "#80FF0000". An alpha outside 0–255, or an
            // input that already carries alpha, yields a string that parseColor rejects, which
            // leaves Color.BLACK.
            var originalHexString: String = java.lang.Long.toHexString(alpha.toLong())
            if (originalHexString.length == 1)
                originalHexString = "0$originalHexString"

            val afterString = tmpString.replace("#", "#$originalHexString")
            color = Color.parseColor(afterString)
        }
    } catch (e: Exception) {
    }
    return  color
}

fun isEmptyString(string: String?): Boolean {
    return if(string != null) TextUtils.isEmpty(string) else true
}
