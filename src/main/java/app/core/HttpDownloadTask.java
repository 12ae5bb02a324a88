/*
 * Runs a POST off the main thread. doInBackground opens the connection into the shared connection
 * field, lets the subclass write the first parameter as the body, and returns the response bytes
 * on status 200, otherwise null. The field is set by openConnection, read by readResponse and
 * cleared by releaseResources, which always runs once the connection is open, so one task must
 * make these calls in that order.
 */
package app.core;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpHead;

/**
 * Background HTTP upload: opens the connection with the subclass's URL and headers, writes the body
 * of the first parameter, reads the answer and releases the connection. Errors are swallowed.
 */
public abstract class HttpDownloadTask extends AsyncTask<Object, Object, Object> {

	/**
	 * Serves as both the connect and the read timeout.
	 */
	private static final int TIMEOUT_MS = 30 * 1000;

	protected HttpURLConnection connection;

	protected abstract void writeRequestBody(OutputStream out, Object params) throws IOException;

	protected abstract String getUrl();

	protected abstract HttpHead getRequestHeaders();

	@Override
	protected Object doInBackground(Object... params) {
		// With no parameters, or a connection that can't be opened, the task ends with null before
		// any body is written.
		if (params == null || params.length == 0 || !openConnection(getUrl(), getRequestHeaders(), "POST")) {
			return null;
		}
		try {
			writeRequestBody(connection.getOutputStream(), params[0]);
			// Only 200 counts: any other status, such as 201 or 204, gives null just like an
			// error.
			if (connection.getResponseCode() == 200) {
				return readResponse();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			releaseResources();
		}
		return null;
	}

	/**
	 * Opening does not connect yet. A malformed URL throws MalformedURLException, which is an
	 * IOException, so this returns false and leaves the field null.
	 */
	protected boolean openConnection(String url, HttpHead headers, String method) {
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			connection.setRequestMethod(method);
			connection.setDoInput(true);
			// Output is enabled only for POST, so a connection opened here with another method
			// can't carry a body.
			connection.setDoOutput("POST".equals(method));
			if (headers != null) {
				// The HttpHead serves only to carry header pairs; if a name repeats, the last
				// value wins.
				for (Header header : headers.getAllHeaders()) {
					connection.setRequestProperty(header.getName(), header.getValue());
				}
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			connection = null;
			return false;
		}
	}

	protected byte[] readResponse() throws IOException {
		InputStream in = connection.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[2048];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	protected void releaseResources() {
		if (connection != null) {
			connection.disconnect();
			// Nulling the field makes a second call do nothing.
			connection = null;
		}
	}
}
