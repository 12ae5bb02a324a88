/*
 * Receives JPush SDK broadcasts and acts only when running in the app's main process. A
 * registration ID is rebroadcast as a register event. A custom message is counted in analytics,
 * parsed from its title, body and extras, and rebroadcast when its version code is not above the
 * app's. Notification received and opened actions are accepted but do nothing.
 */
package com.quavivik.pushsdk.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.quavivik.pushsdk.analytic.AnalyticType;
import com.quavivik.pushsdk.model.QuavivikPushMessage;

import java.util.List;

import app.core.DeviceInfo2;
import app.core.PushAnalytics;
import app.core.PushFacade;
import app.core.PushMessageParser;

/**
 * 接受极光推送信息的Receiver
 */
public class JPushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		int pid = android.os.Process.myPid();
		// Becomes true only when the process entry whose pid matches this one carries exactly the
		// package name, which is Android's default main process name; another process name, a
		// missing entry or an exception leaves it false and the receiver returns.
		boolean boo = false;
		try {
			ActivityManager am = (ActivityManager) context.getSystemService (Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> appProcess = am.getRunningAppProcesses();
			if(appProcess != null){
				for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : appProcess) {
					if(runningAppProcessInfo != null && runningAppProcessInfo.pid == pid){
						String processName = runningAppProcessInfo.processName;
						if(null != processName && processName.equals(context.getPackageName())){
							boo = true;
						}
						// Stops at the first pid match whether or not the name matched, since only
						// one entry describes this process.
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 只在主进程中处理
		if(!boo)return;

		Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			Bundle args = new Bundle();
			args.putString("type", "register");
			args.putString("arg1", bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID));
			args.putString("arg2", null);
			DeviceInfo2.sendBroadcast(context, "com.quavivik.pushsdk.server.REGISTER_ID", args, false);
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			PushAnalytics.sendAnalytic(context, AnalyticType.MESSAGE_JPUSH, PushFacade.getUserId(), "activity", "", 0, 0, "");
			String title = bundle.getString(JPushInterface.EXTRA_TITLE);
			String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
			// Only the message body is required; title and extras are passed to the parser even
			// when the bundle lacks them and they are null.
			if (TextUtils.isEmpty(message)) return;
			PushMessageParser parser = new PushMessageParser();
			QuavivikPushMessage msg = parser.parseWithJson(title, message, extra);
			// Defaults to 0 if the version code cannot be parsed, which lets the message through
			// the comparison below.
			int versionCode = 0;
			try {
				versionCode = Integer.parseInt(msg.getVersionCode());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			int selfCode = DeviceInfo2.getVersionCode(context);
			if (versionCode <= selfCode) {
				DeviceInfo2.sendBroadcast(context, "com.quavivik.pushsdk.server.MESSAGE_RECEIVE", msg, 2);
			}

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {

		} else {
		}
	}

	/**
	 * 将Bundle内容转为字符串
	 */
	private String dumpBundle(Bundle bundle) {
		// Reads each key with a getter matching its type: the notification ID as an int, the
		// connection change flag as a boolean and every other key as a string.
		StringBuilder buffer = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				buffer.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				buffer.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else {
				buffer.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return buffer.toString();
	}

}
