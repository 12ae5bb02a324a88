/*
 * Runs an HTTP request asked for by page script and reports the outcome through the JS callbacks
 * named in the request. process checks the host and connectivity and answers the fail callback
 * with status -1 if either is missing; otherwise sendRequest hands the data to NetworkExecutor.
 * Its holder reports start and end to NetworkRequestListeners, sends results to the success or
 * fail callback and then to the complete callback, and passes them on to the listeners.
 * reportRequestError builds a flat map of request details for StatisticsReporter.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.R;
import com.quavivik.js.model.NetworkRequestData;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkRequestHandler2 implements JsModelProcessor{
	/**
	 * Event code used only for the extra login report in reportRequestError.
	 */
	private static final int ACCOUNT_REQUEST_CODE = 0x6D;
	public static final String ACCOUNT_H5_PACKAGE = "com.quavivik.account.h5";
	public static final String ACTION_REQUEST_START = "com.quavivik.js.on_request_start";
	public static final String ACTION_REQUEST_SUCCESS = "com.quavivik.js.on_request_success";
	public static final String ACTION_REQUEST_ERROR = "com.quavivik.js.on_request_error";
	public static final String KEY_REQUEST_URL = "url";
	public static final String KEY_HTTP_CODE = "http_code";
	public static final String EVENT_REQUEST_ERROR = "js_sdk_network_request_error";
	public static final String KEY_PATH = "path";
	public static final String KEY_METHOD = "method";
	public static final String KEY_HOST = "host";
	public static final String KEY_BODY = "body";
	public static final String KEY_ERROR_CODE = "error_code";
	public static final String KEY_ERROR_MESSAGE = "error_message";
	public static final String KEY_HTTP_MESSAGE = "http_message";
	public static final String KEY_URL = "url";
	public static final String KEY_NETWORK_STATUS = "network_status";
	private static final String KEY_ACTION = "action";
	private static final String ACTION_LOGIN = "login";

	@Override
	public void process(final Context context, BaseJSModelData data, String action, final JSCallback callback) {
		final NetworkRequestData requestData = (NetworkRequestData) data;
		final String successCallback = requestData.getSuccessCallback();
		final String failCallback = requestData.getFailCallback();
		final String completeCallback = requestData.getCompleteCallback();
		// An empty or null host ends processing here, before the network check, so the page gets
		// the host message even when offline.
		if (TextUtils.isEmpty(requestData.getHost())) {
			JsBridge2.callJSMethod(callback, failCallback, JsResponseBuilder.createBuilder().setStatus(-1).setMessage("host cannot be null.").build());
			return;
		}
		if (!(NetworkUtils.isNetworkAvailable(context))) {
			JsBridge2.callJSMethod(callback, failCallback, JsResponseBuilder.createBuilder().setStatus(-1).setMessage(context.getString(R.string.js_sdk_no_network)).build());
			return;
		}
		Logger.debug(requestData.toString());
		sendRequest(context,callback, requestData, successCallback, failCallback, completeCallback);
	}


	private void sendRequest(final Context context,final JSCallback jsCallback, final NetworkRequestData requestData, final String successCallback, final String failCallback, final String completeCallback) {
		NetworkExecutor.execute(requestData, new BaseHolder() {
					@Override public void onStart() {
						NetworkRequestListeners.getInstance().notifyStart(requestData);
						Logger.debug("request url: " + requestData.getHost() + requestData.getPath() + ".start time:" + System.currentTimeMillis());
					}

					@Override public void onEnd() {
						NetworkRequestListeners.getInstance().notifyEnd(requestData);
					}

					@Override public void onSuccess(int statusCode, String response) {
						Logger.debug(response + ",code:" + statusCode);
						// On success the raw response body goes unchanged to both the success and
						// complete callbacks, without JsResponseBuilder wrapping.
						JsBridge2.callJSMethod(jsCallback, successCallback, response);
						JsBridge2.callJSMethod(jsCallback, completeCallback, response);
						ResultCallback<String> rs = getModel().getResultCallback();
						NetworkRequestListeners.getInstance().notifySuccess(requestData, response, statusCode, rs);
						Logger.debug("request url: " + requestData.getHost() + requestData.getPath() + ".success time:" + System.currentTimeMillis());
					}

					@Override public void onFailure(int statusCode, String response, Throwable exception) {
						Logger.debug(response + ",code:" + statusCode);
						String message = "";
						// The message comes from a "message" key of a JSON object body; a body
						// that is not such an object, or that lacks the key, throws JSONException
						// and leaves message empty.
						try {
							JSONObject jo = new JSONObject(response);
							message = jo.getString("message");
						} catch (JSONException e) {
							e.printStackTrace();
							Logger.error("parsing message from failure request:" + e.getMessage());
						}
						// An empty message falls back to the localized request-fail text, except
						// when context is null.
						if(TextUtils.isEmpty(message) && context != null){
							message = context.getString(R.string.js_sdk_request_fail);
						}
						// The fail callback gets a wrapped reply whose status is the HTTP status
						// code, for example 404 with the parsed or fallback message, while the
						// complete callback still gets the raw body.
						String resultData = JsResponseBuilder.createBuilder().setStatus(statusCode).setMessage(message).build();
						JsBridge2.callJSMethod(jsCallback, failCallback, resultData);
						JsBridge2.callJSMethod(jsCallback, completeCallback, response);
						ResultCallback<String> rs = getModel().getResultCallback();
						NetworkRequestListeners.getInstance().notifyFailure(requestData, response, statusCode, rs);
						Logger.debug("request url: " + requestData.getHost() + requestData.getPath() + ".fail time:" + System.currentTimeMillis());
					}
				}
		);
	}

	/**
	 * Flattens the request into one string map for the error event: host, path, method, status
	 * code and response first, then every param and header, then the body. Because putAll and the
	 * later put overwrite earlier keys, a param or header named host replaces the host entry, and
	 * the body entry wins over any key named body.
	 */
	private void reportRequestError(String response, int statusCode, NetworkRequestData requestData, Context context) {
		if (requestData == null) {
			return;
		}
		try {
			HashMap<String, String> parameters = new HashMap<>();
			parameters.put(KEY_HOST, requestData.getHost());
			parameters.put(KEY_PATH, requestData.getPath());
			parameters.put(KEY_METHOD, requestData.getMethod());
			parameters.put(KEY_ERROR_CODE, String.valueOf(statusCode));
			parameters.put(KEY_ERROR_MESSAGE, response);
			if (requestData.getParams() != null) {
				parameters.putAll(requestData.getParams());
			}
			if (requestData.getHeaders() != null) {
				parameters.putAll(requestData.getHeaders());
			}
			parameters.put(KEY_BODY, requestData.getBody());
			StatisticsReporter.getInstance().reportEvent(context, EVENT_REQUEST_ERROR, parameters);
			// A request whose action param equals login, ignoring case, is also reported with
			// ACCOUNT_REQUEST_CODE, the context's class name and the account package name.
			if (ACTION_LOGIN.equalsIgnoreCase(requestData.getParams().get(KEY_ACTION))) {
				StatisticsReporter.getInstance().reportEventWithCode(context.getClass().getName(), ACCOUNT_REQUEST_CODE, ACCOUNT_H5_PACKAGE, parameters);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
