/*
 * Abstract serializable response body with a numeric code and message; BaseAPI treats any non-zero
 * code as a failed request.
 */
package com.quavivik.android.common.apiframework;

import java.io.Serializable;

public abstract class AbsRequestData implements Serializable {
    public abstract int getCode();

    public abstract void setCode(int code);

    public abstract String getMessage();

    public abstract void setMessage(String message);
}
