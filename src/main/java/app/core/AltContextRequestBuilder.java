/*
 * A BaseRequest subtype that passes the given Context and the fixed value 2.
 */
package app.core;

import android.content.Context;

public class AltContextRequestBuilder extends BaseRequest<AltContextRequestBuilder> {
    public AltContextRequestBuilder(Context context) {
        super(context, 2);

    }

}
