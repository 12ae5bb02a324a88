/*
 * Schedules a repeating wake-up broadcast whose action is the app's package name plus
 * ".REPORT_ALARM". start builds the PendingIntent and fetches the AlarmManager, and keeps both in
 * fields. reschedule reuses those fields to cancel and re-register with a new interval, so start
 * must run first or reschedule fails on null fields.
 */
package app.core;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class AnalyticsAlarm {

	/**
	 * 90 * 1000 is 90,000 ms (90 seconds), computed in int and widened to long.
	 */
	public static final long REPORT_INTERVAL_MILLIS = 90 * 1000;

	/**
	 * Created eagerly, so the null check in getInstance only acts if this field is ever cleared.
	 */
	private static AnalyticsAlarm instance = new AnalyticsAlarm();

	private AlarmManager alarmManager;

	private PendingIntent pendingIntent;

	private AnalyticsAlarm() {
	}

	public static AnalyticsAlarm getInstance() {
		if (instance == null) {
			instance = new AnalyticsAlarm();
		}
		return instance;
	}

	public void start(Context context, long interval) {

		Bundle bundle = new Bundle();
		String action = context.getPackageName() + "." + "REPORT_ALARM";
		Log.d("AnalyticsAlarm", "action--" + action);

		pendingIntent = createPendingIntent(context, action, bundle);
		alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		// RTC_WAKEUP with the current wall-clock time fires the first broadcast at once, waking
		// the device, then every interval milliseconds.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), interval, pendingIntent);
	}

	public void reschedule(long interval) {

		// Cancelling first drops the existing schedule before the same PendingIntent is registered
		// again with the new interval.
		alarmManager.cancel(pendingIntent);
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), interval, pendingIntent);

	}

	private PendingIntent createPendingIntent(Context context, String action, Bundle bundle) {
		Intent intent = new Intent(action);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		// Request code 0 and only the immutable flag, so the same action yields a matching PendingIntent.
		return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
	}
}
