/*
 * Watches the SMS content provider and pulls a verification code out of recent messages.
 * startListening registers an observer, and each change it reports runs readCode. readCode queries
 * message bodies newer than the time window, newest first, finds the first one matching the regex
 * and cuts the code out of the match by character range. The result goes to the listener, and
 * stopListening unregisters the observer.
 */
package app.core;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Deprecated
public class SmsCodeReader {

	private static Uri smsUri = Uri.parse("content://sms/");
	public static String defaultPattern = "";
	/**
	 * 600000 ms is ten minutes.
	 */
	private static final long defaultWindowMs = 600000L;

	/**
	 * The default range keeps characters 5 to 10 of the match, six in all: a match
	 * "abcde123456xyz" gives "123456".
	 */
	private static int defaultStart = 5;
	private static int defaultEnd = 11;

	private CodeListener listener;
	private Context context;
	private String pattern = defaultPattern;
	private long windowMs = defaultWindowMs;
	private int start = defaultStart;
	private int end = defaultEnd;

	/**
	 * Created on the constructing thread, so that thread needs a Looper, and observer callbacks
	 * run on it.
	 */
	private Handler handler = new Handler();

	private ContentObserver observer = new ContentObserver(handler) {
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			readCode();
		}
	};

	public SmsCodeReader(Context ctx, CodeListener l, String pttn, long windowMillisecond, int start, int end) {
		context = ctx;
		listener = l;
		pattern = pttn;
		windowMs = windowMillisecond;
		this.start = start;
		this.end = end;
	}

	public SmsCodeReader(Context ctx, CodeListener l) {
		this(ctx, l, defaultPattern, defaultWindowMs, defaultStart, defaultEnd);
	}

	public void startListening() {
		context.getContentResolver().registerContentObserver(smsUri, true, observer);
	}

	public void stopListening() {
		context.getContentResolver().unregisterContentObserver(observer);
	}

	public void readCode() {
		String[] projection = new String[] { "body" };
		// With a current time of 1,000,000,000 ms and the default window, only rows whose date is
		// above 999,400,000 are returned.
		String condition = " date >  " + String.valueOf(System.currentTimeMillis() - windowMs);
		Cursor cursor = context.getContentResolver().query(smsUri, projection, condition, null, "date desc");
		// A null cursor returns without notifying the listener.
		if (null == cursor) {
			return;
		}
		String code = "";
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			String body = cursor.getString(0);
			// The pattern is compiled again for every row.
			Pattern p = Pattern.compile(pattern);
			if (!TextUtils.isEmpty(body)) {
				Matcher m = p.matcher(body);
				if (m.find()) {
					String tmp = m.group();
					// the code is cut out of the match only when the configured range fits
					if (!TextUtils.isEmpty(tmp) && start >= 0 && end <= tmp.length()) {
						code = tmp.substring(start, end);
						if (listener != null) {
							listener.onCodeFound(code);
						}
						// Stops at the first qualifying message, which is the newest one because
						// of the date-descending order.
						break;
					}
				}
			}
			cursor.moveToNext();
		}
		// When no message yields a non-empty code, the listener is still called, with an empty
		// string, so every query that returns a cursor ends in a notification.
		if (TextUtils.isEmpty(code) && listener != null) {
			listener.onCodeFound(code);
		}
		cursor.close();
	}

	public interface CodeListener {
		void onCodeFound(String code);
	}

}
