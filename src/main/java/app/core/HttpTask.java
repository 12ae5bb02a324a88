/*
 * Runs a single HttpRequest on a background thread by passing the first array element to
 * HttpUtil2.executeGet; the callback is stored, but the empty pre- and post-execute hooks never
 * pass it the result.
 */
package app.core;

import android.content.Context;
import android.os.AsyncTask;

final class HttpTask extends AsyncTask {
	private BaseModel2 callback;
	private Context context;

	public HttpTask(Context context, BaseModel2 callback) {
		this.callback = callback;
		this.context = context;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		HttpRequest[] reqs = (HttpRequest[]) params;
		if (reqs == null || reqs.length == 0) {
			return null;
		}
		return HttpUtil2.executeGet(context, reqs[0]);
	}

	@Override
	protected final void onPostExecute(Object result) {
	}

	@Override
	protected final void onPreExecute() {
	}

}
