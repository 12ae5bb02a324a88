/*
 * Looks up the host under the "node" key through a new ApiUrlImpl on every call and turns a
 * missing host into an empty string. The token comes from AccountManager2, and every other getter
 * only forwards to these two.
 */
package app.core;

/**
 * The API host of the current environment (the "node" hosts, see {@link ApiUrlImpl}) and the
 * logged-in user's token the requests carry.
 */
public final class ApiUtil {

    private static final String NODE = "node";

    private ApiUtil() {
    }

    public static String getBaseUrl() {
        String url = new ApiUrlImpl().getApiUrl(NODE);
        return url == null ? "" : url;
    }

    public static String getApiHost() {
        return getBaseUrl();
    }

    public static String getHost() {
        return getBaseUrl();
    }

    public static String getAccessToken() {
        return AccountManager2.getInstance().getAccessToken();
    }

    public static String getToken() {
        return getAccessToken();
    }

    public static String getAuthToken() {
        return getAccessToken();
    }
}
