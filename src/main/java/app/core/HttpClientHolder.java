/*
 * Keeps one AsyncHttpClient, built at class load, for all callers to share.
 */
package app.core;

import com.loopj.android.http.AsyncHttpClient;

public class HttpClientHolder
{
	private static AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);

	public static AsyncHttpClient getClient()
	{
		return client;
	}
}
