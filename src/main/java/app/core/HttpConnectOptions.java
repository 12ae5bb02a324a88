/*
 * An immutable set of four numbers that a request reads through getters; createSimple gives the
 * common preset.
 */
package app.core;

/**
 * How a request connects: the connect and response timeouts, and how often and after how long it is retried.
 */
public class HttpConnectOptions {
    /**
     * In milliseconds, as createSimple's 10 * 1000 for 10 s shows.
     */
    private final int connectTimeout;
    private final int responseTimeout;
    private final int maxRetries;
    /**
     * The wait between retries in milliseconds: 1500 in createSimple.
     */
    private final int retryTimeout;

    /**
     * The values are stored as given, without checks, so zero or negative values reach whoever
     * reads them.
     */
    public HttpConnectOptions(int connectTimeout, int responseTimeout, int maxRetries, int retryTimeout) {
        this.connectTimeout = connectTimeout;
        this.responseTimeout = responseTimeout;
        this.maxRetries = maxRetries;
        this.retryTimeout = retryTimeout;
    }

    /** The HTTP client's usual values: 10 s to connect and to answer, up to 5 retries 1.5 s apart. */
    public static HttpConnectOptions createSimple() {
        return new HttpConnectOptions(10 * 1000, 10 * 1000, 5, 1500);
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getResponseTimeout() {
        return responseTimeout;
    }

    public int getMaxRetries() {
        return maxRetries;
    }

    public int getRetryTimeout() {
        return retryTimeout;
    }
}
