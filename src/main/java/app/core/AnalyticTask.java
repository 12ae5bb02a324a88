package app.core;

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

	@Override
	protected String getUrl() {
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
