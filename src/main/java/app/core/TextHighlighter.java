/*
 * Wraps every exact, case-sensitive match: highlight("abcab", "ab", "red") gives both ab wrapped
 * in font tags. An empty or null text or keyword returns text unchanged.
 */
package app.core;

import android.text.TextUtils;

/**
 * Marks the keyword in a text with a font colour, as HTML for Html.fromHtml.
 */
public class TextHighlighter {

    public static String highlight(String text, String keyword, String color) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keyword)) {
            return text;
        }
        return text.replace(keyword, "<font color=\"" + color + "\">" + keyword + "</font>");
    }
}
