/*
 * Thin static forwards to CardIdParser, plus one String.valueOf, so ids, statuses and aliases turn
 * into text the same way for every caller.
 */
package app.core;

/**
 * Numbers carried as text: ids, statuses and aliases written as text, and ids read back from
 * text (see {@link CardIdParser}; text that is not a number reads as 0).
 */
public final class ShareChannelParser {

    private ShareChannelParser() {
    }

    public static String parse(long id) {
        return CardIdParser.parse(id);
    }

    public static String idToString(long id) {
        return CardIdParser.formatId(id);
    }

    public static String statusToString(int status) {
        // Plain decimal text: status 3 gives "3" and -1 gives "-1".
        return String.valueOf(status);
    }

    /** The push alias of a user: the user's id as text. */
    public static String toAlias(long userId) {
        return CardIdParser.formatUserId(userId);
    }

    public static long parseLong(String text) {
        return CardIdParser.parseLong(text);
    }

    /**
     * Card ids are read exactly like any other long.
     */
    public static long parseCardId(String text) {
        return CardIdParser.parseLong(text);
    }
}
