/*
 * Attaches a fixed set of headers to a BaseAPIRequest as soon as it is built. The user agent goes
 * under both User-Agent and HJUserAgent, along with the given access token, the Doraemon vendor
 * Accept type and an environment code from UpdateChecker. All headers go into one new map, which
 * is passed to addHeader in a single call.
 */
package app.core;

import com.quavivik.framework.api.request.BaseAPIRequest;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * 对API进行统一设置,目前含义:
 * 1.设置统一的UserAgent
 * 2.设置Access-Token字段
 * 3.设置Accept字段
 * 4.设置Hj-Env字段
 */
public class RequestHeaders {

    public static final String ACCEPT_HEADER = "Accept";

    public static final String DORAEMON_ACCEPT_TYPE = "application/vnd.quavivik.mmp.doraemon-v1+json";

    public static final String HJ_ENV_HEADER = "Hj-Env";

    public static final String HJ_USER_AGENT_HEADER = "HJUserAgent";

    private BaseAPIRequest request;

    public RequestHeaders(String accessToken, BaseAPIRequest request) {
        this.request = request;
        this.request.addHeader(buildHeaders(accessToken));
    }

    private Map<String, String> buildHeaders(String accessToken){
        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", AppContext.getInstance().getUserAgent());

        headers.put(HJ_USER_AGENT_HEADER, AppContext.getInstance().getUserAgent());
        // The token is stored as passed; a HashMap accepts a null value here.
        headers.put("Access-Token", accessToken);
        headers.put(ACCEPT_HEADER, DORAEMON_ACCEPT_TYPE);

        headers.put(HJ_ENV_HEADER, UpdateChecker.getEnvironmentCode());
        return headers;
    }

    public BaseAPIRequest getRequest(){
        return request;
    }
}
