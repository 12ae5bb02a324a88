/*
 * Mutable description of an HTTP call, built up before sending: a URL fixed at construction, a
 * suffix, a method, headers, query and body maps, an attachment and a result callback. Adders and
 * setters return this for chaining, and the map getters hand out the live maps, so edits through
 * them change the request.
 */
package app.core;

import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

public class WebRequest {
    private static final String TAG = "APIRequest";
    private HashMap<String, Object> bodyParams = new HashMap<>();
    private HashMap<String,String> headers = new HashMap<>();
    private HashMap<String, Object> queryParams = new HashMap<>();
    /**
     * Empty until setMethod runs; PathApiRequest sets it to POST in its constructor.
     */
    private String method = "";
    private String url ;
    public static final String PATH_SEPARATOR = "/";
    private Object attachment ;
    private String suffix = "";
    private ResultCallback<String> resultCallback;

    /**
     * A null baseUrl throws IllegalArgumentException; a null or empty path leaves url equal to
     * baseUrl, otherwise the path is joined on with the separator.
     */
    public WebRequest(String baseUrl, String path, String suffix){
        if (null == baseUrl) {
            throw new IllegalArgumentException("url should not be null");
        }

        this.url = baseUrl;

        if (!TextUtils.isEmpty(path)) {
            this.url = StringUtils6.join(PATH_SEPARATOR, baseUrl, path);
        }
        this.suffix = suffix;
    }

    public String getUrl() {
        return url;
    }
    public String getSuffix() {
        return suffix;
    }

    /** The caller's callback of the answer, or null. */
    public ResultCallback<String> getResultCallback() {
        return resultCallback;
    }

    public void setResultCallback(ResultCallback<String> resultCallback) {
        this.resultCallback = resultCallback;
    }



    public HashMap<String, Object> getQueryParams() {
        // Logs the whole query map at debug level on every read.
        Log.d(TAG, "mRequestParams = " + queryParams);
        return queryParams;
    }
    public HashMap<String, Object> getBodyParams() {
        return bodyParams;
    }

    /**
     * Writes to the body map; a repeated key replaces the earlier value. Query params have no
     * adder and are filled through the map getQueryParams returns.
     */
    public WebRequest addParam(String key, Object val){
        bodyParams.put(key,val);
        return this;
    }
    public WebRequest addHeader(String key, String val){
        headers.put(key, val);
        return this;
    }

    public HashMap<String, String> getHeaders(){
        return headers;
    }

    public WebRequest setMethod(String method){
        this.method = method;
        return this;
    }

    public String getMethod(){
        return method;
    }

    public Object getAttachment() {
        return attachment;
    }

    public void setAttachment(Object attachment) {
        this.attachment = attachment;
    }



}
