/*
 * Every reader comes down to parseInt, parseLong or parseFloat, so 0 means both a real zero and
 * bad text, and callers cannot tell the two apart. Every writer is String.valueOf.
 */
package app.core;

/**
 * Reads ids and numbers carried as text (intent extras, card properties, API fields) and writes
 * them back as text. Text that is null or not a number of the asked kind reads as 0.
 */
public final class CardIdParser {

    private CardIdParser() {
    }

    public static int parseInt(String text) {
        try {
            // Trimmed first, so " 42 " gives 42; "42.5" is not an integer and "2147483648"
            // overflows, so both give 0.
            return Integer.parseInt(text.trim());
        } catch (NullPointerException | NumberFormatException e) {
            return 0;
        }
    }

    public static long parseLong(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (NullPointerException | NumberFormatException e) {
            return 0L;
        }
    }

    public static float parseFloat(String text) {
        // Float syntax is wider: "1e3" gives 1000 and "NaN" gives NaN, not 0.
        try {
            return Float.parseFloat(text.trim());
        } catch (NullPointerException | NumberFormatException e) {
            return 0f;
        }
    }

    public static int parse(String text) {
        return parseInt(text);
    }

    /**
     * Int range only: "3000000000" reads as 0; parseId reads the wider longs.
     */
    public static int parseCardId(String text) {
        return parseInt(text);
    }

    public static int parseChannelIndex(String text) {
        return parseInt(text);
    }

    public static long parseId(String text) {
        return parseLong(text);
    }

    public static long parseCircleId(String text) {
        return parseLong(text);
    }

    /**
     * This overload formats; parse(String) is the reader.
     */
    public static String parse(long id) {
        return String.valueOf(id);
    }

    public static String format(long id) {
        return String.valueOf(id);
    }

    public static String formatId(long id) {
        return String.valueOf(id);
    }

    public static String formatCircleId(long id) {
        return String.valueOf(id);
    }

    public static String formatCardId(long id) {
        return String.valueOf(id);
    }

    public static String formatUserId(long id) {
        return String.valueOf(id);
    }

    public static String formatScope(int scope) {
        return String.valueOf(scope);
    }
}
