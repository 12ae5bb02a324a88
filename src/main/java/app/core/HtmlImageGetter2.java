/*
 * Supplies images for HTML text shown in a TextView. getDrawable returns an empty placeholder at
 * once and starts a background task. The task loads the bitmap through ImageLoader5 and scales it
 * to the view's width. Back on the UI thread, the task puts the image into the placeholder,
 * invalidates the view and grows its height.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class HtmlImageGetter2 implements Html.ImageGetter {

	Context context;
	TextView textView;
	private static final String TAG = "UrlImageGetter";

	public HtmlImageGetter2(TextView textView, Context context) {
		this.context = context;
		this.textView = textView;
	}

	@Override
	public Drawable getDrawable(String url) {
		SizedDrawable result = new SizedDrawable();

		// Returning before the load finishes lets the text render immediately; the placeholder
		// stays empty until applyDrawable sets its bounds and content.
		new FetchImageTask(result).execute(new String[]{url});

		return result;
	}

	/**
	 * Draws the wrapped drawable, or nothing while it is still null.
	 */
	public class SizedDrawable extends BitmapDrawable {
		protected Drawable drawable;
		protected int width;
		protected int height;

		@Override
		public void draw(Canvas canvas) {
			if (drawable != null) {
				drawable.draw(canvas);
			}
		}

		void setSize(int width, int height) {
			this.width = width;
			this.height = height;

			setBounds(0, 0, this.width, this.height);
		}
	}

	public class FetchImageTask extends AsyncTask<Object, Object, Object> {

		SizedDrawable target;

		@Override
		protected Object doInBackground(Object[] params) {
			return loadInBackground((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			// onPostExecute runs on the UI thread, which is why the TextView is only touched from
			// applyDrawable.
			applyDrawable((Drawable) result);
		}

		public FetchImageTask(SizedDrawable target) {
			this.target = target;

		}

		protected Drawable loadInBackground(String... params) {
			return fetchDrawable(params[0]);
		}

		protected void applyDrawable(Drawable result) {
			// fetchDrawable returns null on any failure, which leaves the placeholder blank and
			// the view unchanged.
			if (result == null) {
				return;
			}
			target.setBounds(result.getBounds());
			target.drawable = result;

			textView.invalidate();

			// Adds the image's bottom edge to the current height to make room; each image that
			// loads grows the view again.
			textView.setHeight(textView.getHeight() + result.getBounds().bottom);
			textView.setEllipsize(null);
		}

		/**
		 * 获取图片
		 */
		public Drawable fetchDrawable(String urlString) {
			try {
				Bitmap x = ImageLoader5.INSTANCE.loadImageSync(context, urlString);

				Drawable drawable = new BitmapDrawable(textView.getContext().getResources(), x);

				int w = drawable.getIntrinsicWidth();
				int h = drawable.getIntrinsicHeight();
				int tw = textView.getWidth();

				// scale down to the text view's width, keeping the aspect ratio
				if (w > tw) {
					// An 800x600 image in a 400-pixel-wide view gives h = 400*600/800 = 300 and w
					// = 400; the integer division rounds down.
					h = tw * h / drawable.getIntrinsicWidth();
					w = tw;
				}
				drawable.setBounds(0, 0, w, h);

				Log.d(TAG, "fetchDrawable w = " + w + " , h = " + h);

				return drawable;
			} catch (Exception e) {
				return null;
			}
		}

		/**
		 * 打开流
		 */
		protected InputStream openStream(String urlString) throws MalformedURLException, IOException {
			DefaultHttpClient client = new DefaultHttpClient();
			HttpGet get = new HttpGet(urlString);
			HttpResponse httpResponse = client.execute(get);
			HttpEntity entity = httpResponse.getEntity();
			return entity.getContent();
		}

	}

}
