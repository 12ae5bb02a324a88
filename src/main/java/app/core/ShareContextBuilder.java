/*
 * Passes the context and the fixed value 6 to QueryRequest2's constructor.
 */
package app.core;

import android.content.Context;

public class ShareContextBuilder extends QueryRequest2<ShareContextBuilder> {

    public ShareContextBuilder(Context context) {
        super(context, 6);
    }

}
