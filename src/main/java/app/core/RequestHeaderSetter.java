/*
 * Copies a caller's header map onto a WebRequest at construction, then adds device id and user
 * agent headers taken from AppContext.
 */
package app.core;

import java.util.HashMap;
import java.util.Map;

public class RequestHeaderSetter {
    private WebRequest request;
    private static final String DEVICE_ID_KEY = "hj_deviceId";

    public RequestHeaderSetter(WebRequest request, HashMap<String, String> headerParams)
    {
        this.request = request;
        // Headers are applied once here, and getRequest returns this same request with them
        // attached.
        applyHeaders(this.request, headerParams);
    }

    public void applyHeaders (WebRequest request, HashMap<String, String> headerParams) {
        // A null headerParams map throws NullPointerException in this loop.
        for (Map.Entry<String, String> map : headerParams.entrySet()) {
            request.addHeader(map.getKey(), map.getValue());
        }
        // The encoded device id is sent twice, under hj_deviceId and Device-Id, and both are added
        // after the caller's entries.
        request.addHeader(DEVICE_ID_KEY, AppInfo2.encode(AppContext.getInstance().getDeviceId()));
        request.addHeader("User-Agent", AppContext.getInstance().getUserAgent());
        request.addHeader("Device-Id", AppInfo2.encode(AppContext.getInstance().getDeviceId()));
    }

    public WebRequest getRequest() {
        return request;
    }
}
