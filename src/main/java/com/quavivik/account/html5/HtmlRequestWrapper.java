/*
 * Adds the device ID and the app's User-Agent as headers when it is constructed, so every version
 * request sent by OfflineHtmlHandleUtil carries them. The request is changed in place and handed
 * back by getWrappedRequest.
 */
package com.quavivik.account.html5;

import com.quavivik.framework.api.request.BaseAPIRequest;

import app.core.AppContext;
import app.core.DeviceUtils;

public class HtmlRequestWrapper {
    private static final String PARAM_APP_KEY = "hj_appkey";
    private static final String PARAM_APP_SIGN = "hj_appsign";
    private static final String PARAM_SIGN_METHOD = "hj_signmethod";
    private static final String PARAM_DEVICE_ID = "hj_deviceId";

    private BaseAPIRequest mAPIRequest;

    public HtmlRequestWrapper(BaseAPIRequest request) {
        mAPIRequest = request;
        // The same device ID is sent under two header names, hj_deviceId and Device-Id.
        mAPIRequest.addHeader(PARAM_DEVICE_ID, DeviceUtils.getDeviceId(AppContext.getInstance().getContext()));
        mAPIRequest.addHeader("User-Agent", AppContext.getInstance().getUserAgent());
        mAPIRequest.addHeader("Device-Id", DeviceUtils.getDeviceId(AppContext.getInstance().getContext()));
    }

    public BaseAPIRequest getWrappedRequest() {
        return mAPIRequest;
    }
}
