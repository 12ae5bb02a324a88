/*
 * Both methods treat null and empty input alike: isValidUrl gives false and getFileName gives an
 * empty string.
 */
package app.core;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

/**
 * Checks and takes apart download URLs.
 */
public class UrlUtils {

    /** An http or https URL. */
    public static boolean isValidUrl(String url) {
        return !TextUtils.isEmpty(url) && (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url));
    }

    /** The last path segment: "app.apk" for "http://host/dl/app.apk?x=1". */
    public static String getFileName(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // A URL with no path has no last segment, so null comes back and is turned into "".
        String name = Uri.parse(url).getLastPathSegment();
        return name == null ? "" : name;
    }
}
