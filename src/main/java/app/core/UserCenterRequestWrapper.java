/*
 * All headers are added in the constructor, so wrap only hands back the same request, already
 * changed.
 */
package app.core;

/**
 * Wraps a request to the user center (check-in, gold balance): the device id and user agent ride
 * along as headers, like the other request wrappers.
 */
public class UserCenterRequestWrapper {
    private final WebRequest mRequest;

    public UserCenterRequestWrapper(WebRequest request) {
        mRequest = request;
        // The device id is read once here and sent under two header names.
        String deviceId = DeviceUtils.getDeviceId(AppContext.getInstance().getContext());
        mRequest.addHeader("hj_deviceId", deviceId);
        mRequest.addHeader("Device-Id", deviceId);
        mRequest.addHeader("User-Agent", AppContext.getInstance().getUserAgent());
    }

    public WebRequest wrap() {
        return mRequest;
    }
}
