/*
 * Forwards both checks to StringUtils unchanged.
 */
package app.core;

/**
 * The checks of {@link StringUtils} under the name the reporting code uses.
 */
public final class StringUtils4 {

    private StringUtils4() {
    }

    public static boolean isBlank(String s) {
        return StringUtils.isBlank(s);
    }

    public static String toHexString(byte[] array) {
        return StringUtils.toHexString(array);
    }
}
