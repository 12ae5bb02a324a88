/*
 * Holds the alias or tags last given to it. When JPush reports success, it broadcasts what was set
 * through DeviceInfo2; a failed result is only logged.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import cn.jpush.android.api.TagAliasCallback;

/**
 * JPush's answer to setting an alias or tags. A success goes to PushSdkService as
 * "com.quavivik.pushsdk.server.SET_SUCCESS", the way the Xiaomi receiver sends its own.
 */
public class AliasTagCallback implements TagAliasCallback {

	private final Context context;
	private String alias;
	private Set<String> tags;

	public AliasTagCallback(Context context) {
		this.context = context.getApplicationContext();
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public void setTags(Set<String> tags) {
		this.tags = tags;
	}

	@Override
	public void gotResult(int responseCode, String alias, Set<String> tags) {
		Logger5.d("ApplicationParticipant", "JPush alias/tags result: " + responseCode);
		if (responseCode != 0) {
			return;
		}
		Map<String, String> args = new HashMap<String, String>();
		// Tags win when both were set. The stored fields are sent, not the alias and tags that
		// JPush passes back.
		if (this.tags != null) {
			args.put("type", "set_tags");
			// For example, tags a and b give arg1 "a,b", in the set's iteration order.
			args.put("arg1", TextUtils.join(",", this.tags));
		} else {
			args.put("type", "set_alias");
			args.put("arg1", this.alias);
		}
		// arg2 is always "true", since only code 0 gets this far.
		args.put("arg2", "true");
		DeviceInfo2.sendBroadcast(context, "com.quavivik.pushsdk.server.SET_SUCCESS", args, true);
	}
}
