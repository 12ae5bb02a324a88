/*
 * Starts background uploads without waiting for them. sendAnalytic builds an AnalyticRequest from
 * the type id, SDK version, timestamp and a JSON detail string and runs it on an AnalyticTask.
 * sendAliasSet hands a report to AliasSetUploader. When isSdkAtLeast11 holds, both use the shared
 * thread-pool executor; otherwise they use plain execute.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.quavivik.pushsdk.analytic.AnalyticType;
import com.quavivik.pushsdk.model.AliasSetReport;

import org.json.JSONException;
import org.json.JSONObject;

public final class PushAnalytics {

	@SuppressLint("NewApi")
	public static void sendAnalytic(Context ctx, AnalyticType type, String postfix, String broadcast, String mid, int mode, int errorCode, String errorMsg)
	{
		AnalyticTask triggerTask = new AnalyticTask();
		String sdkVersion = DeviceInfo3.getSdkVersion();
		long time = DeviceInfo3.getTimestamp();
		AnalyticRequest.Builder config = new AnalyticRequest.Builder(ctx, type.getId(), postfix, broadcast, buildAnalyticJson(mid, mode, errorCode, errorMsg), sdkVersion, time);
		if (!AndroidUtils.isSdkAtLeast11())
		{
			triggerTask.execute(config);
		} else
		{
			triggerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, config);
		}
	}

	@SuppressLint("NewApi")
	public static void sendAliasSet(AliasSetReport report)
	{
		AliasSetUploader aliasUploader = new AliasSetUploader();
		if (!AndroidUtils.isSdkAtLeast11())
		{
			aliasUploader.execute(report);
		} else
		{
			aliasUploader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, report);
		}
	}

	/**
	 * Builds an object with keys mid, mode, type and extra, where errorCode is stored as "type"
	 * and errorMsg must itself be JSON text. If parsing errorMsg fails, the earlier keys remain
	 * and "extra" is omitted.
	 */
	private static String buildAnalyticJson(String mid, int mode, int errorCode, String errorMsg)
	{
		JSONObject json = new JSONObject();
		try
		{
			json.put("mid", mid);
			json.put("mode", mode);
			json.put("type", errorCode);
			json.put("extra", new JSONObject(errorMsg));

		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return json.toString();
	}
}
