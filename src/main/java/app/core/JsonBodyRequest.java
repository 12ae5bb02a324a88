/*
 * Base for Volley requests whose body is a JSON string sent as UTF-8. The constructors store the
 * body and the success listener. getBody and getPostBody both turn that string into bytes under
 * one JSON content type. deliverResponse hands parsed results to the listener, and onFinish drops
 * the listener so nothing is delivered afterwards. Subclasses supply only parseNetworkResponse.
 */
package app.core;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;

import java.io.UnsupportedEncodingException;

/**
 * @className：JsonBodyRequest
 */
public abstract class JsonBodyRequest<T> extends Request<T> {
    protected static final String ENCODING = "utf-8";

    private final static String CONTENT_TYPE = "application/json; charset=" + ENCODING;

    private ApiResponse.Listener<T> responseListener;

    private final String requestBody;

    public JsonBodyRequest(String url, String body, ApiResponse.Listener<T> listener, ApiResponse.ErrorListener errorListener) {
        // -1 is Volley's deprecated get-or-post method, which sends POST when getPostBody returns
        // bytes.
        this(-1, url, body, listener, errorListener);
    }

    public JsonBodyRequest(int method, String url, String body, ApiResponse.Listener<T> listener, ApiResponse.ErrorListener errorListener) {
        super(method, url, errorListener);

        this.responseListener = listener;
        this.requestBody = body;
    }

    @Override
    protected void onFinish() {
        super.onFinish();

        // Clearing the listener makes any delivery that arrives after finish fall through the null
        // check in deliverResponse.
        this.responseListener = null;
    }

    @Override
    protected void deliverResponse(T response) {
        if (responseListener != null) {
            responseListener.onResponse(response);
        }
    }

    @Override
    public String getPostBodyContentType() {
        return getBodyContentType();
    }

    @Override
    public byte[] getPostBody() {
        return getBody();
    }

    @Override
    public String getBodyContentType() {
        return CONTENT_TYPE;
    }

    @Override
    public byte[] getBody() {
        try {
            // A null body yields null, so no body bytes are written.
            return requestBody == null ? null : requestBody.getBytes(ENCODING);
        } catch (UnsupportedEncodingException uee) {
            LogUtils.e("Unsupported Encoding while trying to get the bytes of %s using %s",
                    requestBody, ENCODING);
            return null;
        }
    }

    @Override
    protected abstract ApiResponse<T> parseNetworkResponse(NetworkResponse response);
}
