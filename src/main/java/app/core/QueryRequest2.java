/*
 * A named subclass of BaseRequest that passes context and method through unchanged, with T bounded
 * as the builder's own type.
 */
package app.core;

import android.content.Context;

/**
 * The request builder of {@link BaseRequest} under the name the share and account builders
 * extend.
 */
public abstract class QueryRequest2<T extends BaseRequest<T>> extends BaseRequest<T> {

    public QueryRequest2(Context context, int method) {
        super(context, method);
    }
}
