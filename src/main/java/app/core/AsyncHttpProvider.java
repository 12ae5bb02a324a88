/*
 * Supplies one shared AsyncHttpClient to the base request class through getClient. The client is
 * built once, when the class loads, with a 30-second timeout and redirects enabled.
 */
package app.core;

import com.loopj.android.http.AsyncHttpClient;

public class AsyncHttpProvider extends BaseAsyncRequest {

    public static final int HTTP_PORT = 80;
    public static final int HTTPS_PORT = 443;
    public static final int TIMEOUT_MS = 30000;

    private static AsyncHttpClient client;

    static
    {
        client = new AsyncHttpClient(false,HTTP_PORT,HTTPS_PORT);
        client.setTimeout(TIMEOUT_MS);
        client.setEnableRedirects(true);
    }

    @Override
    protected AsyncHttpClient getClient() {
        return client;
    }
}
