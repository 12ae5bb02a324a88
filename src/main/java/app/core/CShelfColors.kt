/*
 * Fallback colours for shelf text and dividers, plus two String parsers that never throw and fall
 * back to a colour on bad input.
 */
package app.core

import android.graphics.Color

/**
 * Colors of the shelf texts and dividers where the server gives none.
 */
object ColorDefaults {
    val titleColor: Int = 0xFF333333.toInt()
    val subtitleColor: Int = 0xFF999999.toInt()
    val dividerColor: Int = 0x1F000000

    fun defaultAlpha(): Int = titleColor
}

/** "#RRGGBB" or "#AARRGGBB" as a color; white when it is not a color. */
fun String.getColorValueFromRGB(): Int = try {
    // parseColor also takes names such as "red"; anything it rejects throws
    // IllegalArgumentException, which is caught below.
    Color.parseColor(this)
} catch (e: Exception) {
    Color.WHITE
}

/** A color given with or without '#'; the default when there is none or it is not a color. */
fun String?.getAlphaColor(defaultColor: Int): Int {
    if (this.isNullOrEmpty()) return defaultColor
    return try {
        // Example: "FF0000" becomes "#FF0000" before parsing.
        Color.parseColor(if (startsWith("#")) this else "#$this")
    } catch (e: Exception) {
        defaultColor
    }
}
