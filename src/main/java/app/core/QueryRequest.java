/*
 * A BaseRequest variant that, unless rawUrl is set, sends its params as URL query parameters and
 * sends no body.
 */
package app.core;

import android.content.Context;
import android.net.Uri;

public class QueryRequest extends BaseRequest<QueryRequest> {
    //是否使用原始的URL
    private boolean rawUrl = false;

    public QueryRequest(Context context) {
        super(context, 3);
    }

    public QueryRequest(Context context,boolean rawUrl) {
        super(context, 3);
        this.rawUrl = rawUrl;
    }

    @Override
    protected String buildUrl() {
        // With rawUrl the url is used exactly as given, and getBody returns the inherited body.
        if (rawUrl) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        // Example: params {q: "a b"} append "?q=a%20b" to a url with no query, or "&q=a%20b" after
        // an existing query, which is kept.
        for(String key:params.keySet()){
            builder.appendQueryParameter(key,params.get(key));
        }
        return builder.toString();
    }

    @Override
    protected byte[] getBody() {
        //只有rawUrl为true时才发送请求体，否则参数都拼接在URL中
        return rawUrl ? super.getBody() : null;
    }
}
