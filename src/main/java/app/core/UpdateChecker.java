/*
 * Asks the update server whether resource packages need updating, using a separate GET request for
 * each of the hybrid, plugin and config resources. Each method builds its request from the base
 * URL and its path, applies the token headers, and sends it only if the task list holds a resource
 * of its type. Hybrid and plugin requests carry each matching resource's path and alias as query
 * parameters. The config request carries none and is sent at most once per class load. A
 * statistics event follows each send.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.doraemon.R;
import com.quavivik.doraemon.logic.HJKitResourceType;
import com.quavivik.doraemon.model.CheckUpdatesModelResult;
import com.quavivik.framework.api.request.APIGetRequest;
import com.quavivik.framework.api.request.BaseAPIRequest;
import com.quavivik.framework.env.HJEnvironment;

import java.util.HashMap;
import java.util.List;


/**
 * 资源包检查更新
 */
public class UpdateChecker {

    /** The "mmp_url" host setting (res/values/server.xml), as the app's other hosts. */
    private static String getBaseUrl() { return new ApiUrlImpl().getApiUrl("mmp"); }
    private static final String HYBRID_PATH = "/check_updates/hybrid" ;
    private static final String PLUGIN_PATH = "/check_updates/plugin" ;
    private static final String CONFIG_PATH = "/check_updates/config" ;
    /**
     * Codes returned by getEnvironmentCode; PD covers every environment other than alpha and beta.
     */
    private static final String ENV_DEFAULT_CODE = "PD" ;
    private static final String ENV_ALPHA_CODE = "QA" ;
    private static final String ENV_BETA_CODE = "YZ" ;
    /**
     * Set just before the first config request and never cleared in this class, so later calls
     * skip the request even if the first one failed.
     */
    private static boolean configRequested = false;

    static String getEnvironmentCode() {
        HJEnvironment env = AppContext.getInstance().getEnvironment();
        switch (env) {
            case ENV_ALPHA:
                return ENV_ALPHA_CODE;
            case ENV_BETA:
                return ENV_BETA_CODE;
            default:
                return ENV_DEFAULT_CODE;
        }
    }

    public static void requestHybridUpdates(Context context, List<KitResource> taskList, String token, ResponseCallback3<CheckUpdatesModelResult> callback){
        BaseAPIRequest request = new APIGetRequest(getBaseUrl(), HYBRID_PATH) ;
        // The request returned by RequestHeaders replaces the local one, so later query parameters
        // go onto that returned object.
        request = new RequestHeaders(token, request).getRequest();
        boolean isHybrid = false ;
        for (int i = 0; i < taskList.size(); i++){
            if (taskList.get(i).getType() == HJKitResourceType.HYBRID){
                isHybrid = true ;
                // Example: a list with two HYBRID resources and one PLUGIN adds two path=alias
                // parameters here and leaves the plugin out.
                request.addQueryParam(taskList.get(i).getPath(), taskList.get(i).getAlias()) ;

            }
        }
        // With no matching resource nothing is sent, no event is reported and the callback is
        // never passed on.
        if (isHybrid){
            new AsyncHttpProvider().send(request, CheckUpdatesModelResult.class, callback);
            sendBiEvent(context, "Bi_offlinepackage_request");
        }
    }

    public static void requestPluginUpdates(Context context, List<KitResource> taskList, String token, ResponseCallback3<CheckUpdatesModelResult> callback) {
        BaseAPIRequest request = new APIGetRequest(getBaseUrl(), PLUGIN_PATH) ;
        request = new RequestHeaders(token, request).getRequest();
        boolean isHybrid = false ;
        for (int i = 0; i < taskList.size(); i++){
            if (taskList.get(i).getType() == HJKitResourceType.PLUGIN){
                isHybrid = true ;
                request.addQueryParam(taskList.get(i).getPath(), taskList.get(i).getAlias()) ;

            }
        }
        if (isHybrid){
            new AsyncHttpProvider().send(request, CheckUpdatesModelResult.class, callback);
            sendBiEvent(context, "Bi_plugin_request");
        }

    }

    public static void requestConfigUpdates(Context context, List<KitResource> taskList, String token, ResponseCallback3<String> callback){
        BaseAPIRequest request = new APIGetRequest(getBaseUrl(), CONFIG_PATH) ;
        request = new RequestHeaders(token, request).getRequest();
        boolean isHybrid = false ;
        for (int i = 0; i < taskList.size(); i++){
            if (taskList.get(i).getType() == HJKitResourceType.CONFIG){
                isHybrid = true ;
                // One CONFIG entry is enough; config resources add no query parameters.
                break;
            }
        }
        if (isHybrid && !configRequested){
            configRequested = true;
            new AsyncHttpProvider().send(request, String.class, callback);
            sendBiEvent(context, "Bi_config_request");
        }
    }

    private static void sendBiEvent(Context context, String event){
        HashMap<String, String> params = new HashMap<>();
        params.put("app_version", AppInfo2.getVersion(context) + "." + AppInfo2.getVersion(context));
        params.put("app_channel", AppContext.getInstance().getAppName());
        params.put("app_name", context.getString(R.string.app_name));
        // An empty event name skips reporting, though the parameters are still built.
        if (!TextUtils.isEmpty(event)) {
            StatisticsReporter.getInstance().report(context, event, params);
        }
    }

}
