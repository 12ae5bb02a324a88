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
        return TextUtils.join(separator, items);
    }

    /** The parts with the separator between them, e.g. "/", "http://host", "path" give "http://host/path". */
    public static String join(String separator, String... parts) {
        return TextUtils.join(separator, parts);
    }

    public static String readString(InputStream in) {
        return StreamUtils2.readString(in);
    }

    public static String stackTraceToString(Throwable throwable) {
        StringWriter writer = new StringWriter();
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
