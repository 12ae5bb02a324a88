/*
 * Strips every match of a regular expression from a text.
 */
package app.core;

public class RegexUtils {

    /** The text with every match of the pattern removed; null stays null. */
    public static String replaceAll(String text, String regex) {
        return text == null ? null : text.replaceAll(regex, "");
    }
}
