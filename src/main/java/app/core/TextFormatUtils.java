/*
 * Text clean-up for display. Null or empty input gives "".
 */
package app.core;

import android.text.TextUtils;

public class TextFormatUtils {
    /**
     * 反转义文本中的换行符 并去除前后的多余空字符
     */
    public static String unescapeNewlines(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        // Replaces each literal backslash-n pair with a real newline before trimming.
        return text.replace("\\n", "\n").trim();
    }

    /**
     * 反转义换行符 去除文本中的中括号等多余符号 并去除前后空字符
     */
    public static String formatDisplayText(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        // Example: "[x][y]" becomes "[x y]" and then "x y". Joins with spaces around "][" also
        // collapse to a single space.
        return unescapeNewlines(text).replace(" ][", " ")
                .replace("][ ", " ")
                .replace("][", " ")
                .replace("[", "")
                .replace("]", "").trim();
    }
}
