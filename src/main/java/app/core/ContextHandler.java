package app.core;

import android.content.Context;

/**
 * Handlers that are initialised and released with a Context and process string values.
 */
public interface ContextHandler {

    void init(Context context);
    void release(Context context);
    void process(Context context, String value);

}
