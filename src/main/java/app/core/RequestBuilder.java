package app.core;

import android.content.Context;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * QueryRequest2 subclass passing 0 as the second constructor argument.
 */
public class RequestBuilder extends QueryRequest2<RequestBuilder> {
    public RequestBuilder(Context context) {
        super(context, 0);
    }

    /** The upgrade query: the app's alias, its version code and channel. */
    public static String buildParams(Context context, String appAlias, String versionCode, String channel) {
        return new Uri.Builder().appendQueryParameter("app_alias", appAlias).appendQueryParameter("ver", versionCode)
                .appendQueryParameter("channel", channel).appendQueryParameter("platform", "android").build().getEncodedQuery();
    }

    /** Appends the MD5 of the query as its "sign" parameter. */
    public static String sign(String params) {
        return params + "&sign=" + Md5Util2.Digest.md5(params);
    }

    /** GETs url?params and returns the body, or null when the request fails. */
    public static String request(Context context, String url, String params) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url + "?" + params).openConnection();
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                return out.toString("UTF-8");
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
