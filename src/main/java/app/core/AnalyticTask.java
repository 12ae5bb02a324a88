/*
 * Sends one push analytic event. The task's params must be an AnalyticRequest.Builder, whose JSON
 * is written as the UTF-8 request body with a JSON content type and user agent header. The URL
 * depends on the environment mode.
 */
package app.core;

import com.quavivik.framework.env.HJEnvironment;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.client.methods.HttpHead;

/**
 * Uploads one push analytic event (an AnalyticRequest.Builder) in the background.
 */
public class AnalyticTask extends HttpDownloadTask {

	@Override
	protected void writeRequestBody(OutputStream out, Object params) throws IOException {
		out.write(((AnalyticRequest.Builder) params).toJson().getBytes("UTF-8"));
	}

	/** In development mode the stand-in server's ("pushapi_url" host). */
	@Override
	protected String getUrl() {
		if (AppContext.getInstance().getMode() == HJEnvironment.Mode.MODE_DEV) {
			// Only the first entry of the pushapi_url array is used, with the analytic path added
			// after it.
			return ConfigUtil.getStringArray(AppContext.getInstance().getContext(), "pushapi_url")[0] + "/push/v1/analytic";
		}
		return "https://notify.pushapi.example/push/v1/analytic";
	}

	@Override
	protected HttpHead getRequestHeaders() {
		HttpHead head = new HttpHead();
		head.setHeader("Content-Type", "application/json");
		head.setHeader("UserAgent", StringUtils3.getUserAgent());
		return head;
	}
}
