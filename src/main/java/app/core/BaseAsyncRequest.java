/*
 * Copies a BaseAPIRequest's headers, user agent and params onto the client a subclass supplies,
 * and always issues a GET. Success and failure bodies both go through the same parse before
 * reaching ResponseCallback3 with the status code.
 */
package app.core;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavivik.framework.api.request.BaseAPIRequest;

import org.apache.http.Header;

import java.io.Serializable;
import java.util.Map;

/**
 * Sends a GET request on the subclass's client and hands the parsed result to the callback: a
 * String result is the body as it came, any other type is read from the JSON body.
 */
public abstract class BaseAsyncRequest {

    /**
     * One shared Gson whose JSON field names come from Alias.NAMING rather than the Java field
     * names.
     */
    private static final Gson GSON = new GsonBuilder().setFieldNamingStrategy(Alias.NAMING).create();

    protected abstract AsyncHttpClient getClient();

    public <T extends Serializable> void send(BaseAPIRequest request, final Class<T> resultClass,
            final ResponseCallback3<T> callback) {
        AsyncHttpClient client = getClient();
        // addHeader and setUserAgent change the client itself, so if getClient returns a shared
        // client these settings stay for later sends.
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            client.addHeader(header.getKey(), header.getValue());
        }
        if (request.getUserAgent() != null) {
            client.setUserAgent(request.getUserAgent());
        }
        client.get(request.getUrl(), new RequestParams(request.getParams()), new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String body) {
                if (callback != null) {
                    callback.onSuccess(parse(body, resultClass), statusCode);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String body, Throwable throwable) {
                if (callback != null) {
                    // An error body is parsed into resultClass too; the throwable is not passed
                    // on.
                    callback.onFailure(parse(body, resultClass), statusCode);
                }
            }
        });
    }

    private static <T> T parse(String body, Class<T> resultClass) {
        if (body == null || resultClass == String.class) {
            // cast(null) returns null for any class; a String result gets the raw body with no
            // JSON reading.
            return resultClass.cast(body);
        }
        try {
            return GSON.fromJson(body, resultClass);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }
}
