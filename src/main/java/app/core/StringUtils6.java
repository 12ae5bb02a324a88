/*
 * String helpers. One join uses TextUtils for lists, and the other joins path parts without
 * doubling the separator. There is also stream reading through StreamUtils2, the full text of a
 * stack trace, and the file name at the end of a url.
 */
package app.core;

import android.text.TextUtils;

import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

public final class StringUtils6 {

    private StringUtils6() {
    }

    /** The items with the separator between them, e.g. ["a.jpg", "b.jpg"] and "," give "a.jpg,b.jpg". */
    public static String join(Iterable<?> items, String separator) {
        // Each item is written in its string form. An empty list gives an empty string.
        return TextUtils.join(separator, items);
    }

    /**
     * The parts with the separator between them, e.g. "/", "http://host", "path" give "http://host/path"; a
     * part that already ends or starts with the separator gets no second one ("/path" gives the same).
     */
    public static String join(String separator, String... parts) {
        StringBuilder joined = new StringBuilder();
        for (String part : parts) {
            if (joined.length() > 0) {
                // The check runs on the text joined so far: "a/" and "/b" drop one slash, "a" and
                // "b" add one, and "a/" with "b" or "a" with "/b" add nothing, so all four give
                // "a/b".
                boolean ends = joined.toString().endsWith(separator);
                if (ends && part.startsWith(separator)) {
                    part = part.substring(separator.length());
                } else if (!ends && !part.startsWith(separator)) {
                    joined.append(separator);
                }
            }
            joined.append(part);
        }
        return joined.toString();
    }

    public static String readString(InputStream in) {
        return StreamUtils2.readString(in);
    }

    public static String stackTraceToString(Throwable throwable) {
        StringWriter writer = new StringWriter();
        // printStackTrace also writes the causes and suppressed exceptions, so the text holds the
        // whole chain.
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    /** The last path segment of a url or path, without its query. */
    public static String getFileName(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        int query = url.indexOf('?');
        String path = query >= 0 ? url.substring(0, query) : url;
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
