/*
 * A BaseRequest subtype that passes the given Context and the fixed value 1.
 */
package app.core;

import android.content.Context;

public class ContextRequestBuilder extends BaseRequest<ContextRequestBuilder> {

    public ContextRequestBuilder(Context context) {
        super(context, 1);
    }

}
