/*
 * Looks up the circle and magazine hosts by key through RequestExecutor2, reads the token from
 * UserSession, and picks a request type from the page offset. getHost and getRequestType only
 * forward to getBaseUrl and getCacheTag, so each pair always returns the same value.
 */
package app.core;

import com.quavivik.hsinterface.http.HSAPIGetRequest;

/**
 * Hosts, token and cache use of the circle, social and magazine requests. The hosts are the
 * "group_url" and "magazine_url" settings of the current environment.
 */
public class ApiConfig {

    public static String getBaseUrl() {
        return RequestExecutor2.INSTANCE.getUrl("group");
    }

    public static String getHost() {
        return getBaseUrl();
    }

    public static String getMagazineBaseUrl() {
        return RequestExecutor2.INSTANCE.getUrl("magazine");
    }

    /** The logged-in user's token, or null. */
    public static String getToken() {
        return UserSession.getInstance().getToken();
    }

    /** The first page may answer from the cache before the network; later pages come from the network. */
    public static HSAPIGetRequest.RequestType getCacheTag(int start) {
        // Only start 0 gets CACHE_AND_NET. Every other value, negative ones included, gets
        // NET_ONLY.
        return start == 0 ? HSAPIGetRequest.RequestType.CACHE_AND_NET : HSAPIGetRequest.RequestType.NET_ONLY;
    }

    public static HSAPIGetRequest.RequestType getRequestType(int start) {
        return getCacheTag(start);
    }
}
