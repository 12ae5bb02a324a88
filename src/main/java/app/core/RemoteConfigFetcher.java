/*
 * Builds one GET for the app config against the "node" host, carrying the current access token. It
 * runs the request through RequestExecutor2, which hands the parsed AppConfigResult to the
 * callback on the main thread.
 */
package app.core;

import com.quavivik.hsinterface.http.HSAPIGetRequest;
import com.quavivik.normandy.di.appconfig.AppConfigResult;

/**
 * Asks the server for the latest app config.
 */
public final class RemoteConfigFetcher {

    public static final RemoteConfigFetcher instance = new RemoteConfigFetcher();

    private static final String PATH_APP_CONFIG = "/api/v1/config/app";

    private RemoteConfigFetcher() {
    }

    public void fetchAppConfig(HSAPICallback<AppConfigResult> callback) {
        // The third argument, the token, becomes the Access-Token header in
        // RequestExecutor2.buildRequest.
        HSAPIGetRequest request = new HSAPIGetRequest(RequestExecutor2.INSTANCE.getUrl("node"), PATH_APP_CONFIG,
                AppContext.getInstance().getAccessToken());
        request.setRequestType(HSAPIGetRequest.RequestType.NET_ONLY);
        RequestExecutor2.INSTANCE.execute(request, AppConfigResult.class, callback);
    }
}
