package app.core;

import android.content.Context;

/**
 * QueryRequest2 subclass passing 0 as the second constructor argument.
 */
public class RequestBuilder extends QueryRequest2<RequestBuilder> {
    public RequestBuilder(Context context) {
        super(context, 0);
    }
}
