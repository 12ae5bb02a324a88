/*
 * "1" must match exactly, while Boolean.parseBoolean takes "true" in any case; " 1" with spaces is
 * false.
 */
package app.core;

/**
 * Reads the values of deep-link parameters.
 */
public class ValueParser {

    /** "true" in any case, or "1", is true; anything else, null included, is false. */
    public static boolean parseBoolean(String value) {
        return "1".equals(value) || Boolean.parseBoolean(value);
    }
}
