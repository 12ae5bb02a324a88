/*
 * Holds process-wide network settings in static fields: the API base URL, an optional proxy, and
 * connect and read timeouts in milliseconds, which both default to 60000. The URL and timeout
 * setters keep the previous value for empty or non-positive input. The proxy setter stores
 * whatever it is given.
 */
package app.core;

import android.text.TextUtils;

/**
 * 网络配置.
 */
public class NetworkConfig {
    private static String baseUrl;
    private static String proxyHost;
    private static int proxyPort;
    private static int connectTimeout = 60000;
    private static int readTimeout = 60000;

    /** 设置 API 的根地址. */
    public static void setBaseUrl(String url) {
        // Because of this check, baseUrl stays null until a non-empty URL is set.
        if (!TextUtils.isEmpty(url)) {
            baseUrl = url;
        }
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static int getProxyPort() {
        return proxyPort;
    }

    /**
     * No validation here, so a null host or port 0 is stored as given.
     */
    public static void setProxy(String host, int port) {
        proxyHost = host;
        proxyPort = port;
    }

    public static String getProxyHost() {
        return proxyHost;
    }

    public static void setConnectTimeout(int timeout) {
        if (timeout > 0) {
            connectTimeout = timeout;
        }
    }

    public static void setReadTimeout(int timeout) {
        if (timeout > 0) {
            readTimeout = timeout;
        }
    }

    public static int getConnectTimeout() {
        return connectTimeout;
    }

    public static int getReadTimeout() {
        return readTimeout;
    }
}
