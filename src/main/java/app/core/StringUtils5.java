package app.core;

import kotlin.text.StringsKt;

/**
 * Kotlin's String.replace called from Java with its default-argument mask (the mask and the last
 * argument only say which arguments were left at their defaults).
 */
public final class StringUtils5 {

    private StringUtils5() {
    }

    public static String replace(String text, String oldValue, String newValue, boolean ignoreCase, int mask, Object unused) {
        return StringsKt.replace(text, oldValue, newValue, ignoreCase);
    }
}
