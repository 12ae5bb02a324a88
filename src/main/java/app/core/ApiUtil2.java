/*
 * Forwards the host and token to ApiUtil, so both classes always return the same values. Looks up
 * the mall host through ApiUrlImpl under the "mall" key, with null turned into "". getCommonParams
 * and getHeaders return the bare token string.
 */
package app.core;

/**
 * The API host and the logged-in user's token as the user-center, push and sentence requests take
 * them, and the address of the gold mall page (the "mall" hosts, see {@link ApiUrlImpl}).
 */
public final class ApiUtil2 {

    private ApiUtil2() {
    }

    public static String getHost() {
        return ApiUtil.getBaseUrl();
    }

    public static String getBaseUrl() {
        return getHost();
    }

    public static String getUserToken() {
        return ApiUtil.getAccessToken();
    }

    public static String getCommonParams() {
        return getUserToken();
    }

    public static String getHeaders() {
        return getUserToken();
    }

    public static String getMallUrl() {
        String url = new ApiUrlImpl().getApiUrl("mall");
        return url == null ? "" : url;
    }

    public static String getUrl() {
        return getMallUrl();
    }
}
