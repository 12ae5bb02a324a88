/*
 * Builds QuavivikPushMessage objects from push payloads in three shapes: a JSON string alone,
 * title and content plus a string map, or title and content plus a JSON string. Every path reads
 * the same KEY_ names, and flag strings always go through parseFlags, which ORs named flag masks
 * into one byte. Both JSON paths return null for malformed payloads, while parseMap falls back to
 * a mode of 0. Only parseWithJson reads the version key.
 */
package app.core;

import android.text.TextUtils;

import com.quavivik.pushsdk.model.QuavivikPushMessage;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * {@link QuavivikPushMessage} 解析器
 */

public class PushMessageParser implements Parser {
	public static final String KEY_ICON = "icon";
	public static final String KEY_TITLE = "title";
	public static final String KEY_CONTENT = "content";
	public static final String KEY_AUDIO = "audio";
	public static final String KEY_WEB_URI = "web_uri";
	public static final String KEY_ACTION = "action";
	public static final String KEY_FLAGS = "flags";
	public static final String KEY_MODE = "mode";
	public static final String KEY_TRACK = "track";
	public static final String KEY_VERSION = "version";
	public static final String KEY_EXTRA = "extra";

	@Override
	public Object parse(final Object content) {
		// Any non-String argument throws ClassCastException; the result may be null, as with
		// parseJson.
		return parseJson((String) content);
	}

	/**
	 * 解析JSON格式Payload字段
	 *
	 * @param payload payload字段
	 * @return {@link QuavivikPushMessage}
	 */
	public QuavivikPushMessage parseJson(final String payload) {
		JSONObject json;
		try {
			json = new JSONObject(payload);
		} catch (JSONException e) {
			e.printStackTrace();
			// Malformed payloads give null, never a half-filled message, so callers must check.
			return null;
		}

		QuavivikPushMessage pushMessage = new QuavivikPushMessage();
		// optString without a default returns an empty string for absent keys, so these fields are
		// never null here; an absent flags key becomes DEFAULT_MUTE.
		pushMessage.setIcon(json.optString(KEY_ICON));
		pushMessage.setAudio(json.optString(KEY_AUDIO));
		pushMessage.setAction(json.optString(KEY_ACTION, ""));
		pushMessage.setFlags(parseFlags(json.optString(KEY_FLAGS)));
		pushMessage.setTitle(json.optString(KEY_TITLE));
		pushMessage.setContent(json.optString(KEY_CONTENT, ""));
		pushMessage.setWebUrl(json.optString(KEY_WEB_URI));
		// Falls back to 0 when mode is missing or not numeric.
		pushMessage.setMode(json.optInt(KEY_MODE, 0));
		pushMessage.setTrack(json.optString(KEY_TRACK, ""));
		return pushMessage;
	}

	/**
	 * 解析Map格式Payload字段
	 *
	 * @param title   标题
	 * @param content 内容
	 * @param cmd     payload字段
	 * @return {@link QuavivikPushMessage}
	 */
	public QuavivikPushMessage parseMap(final String title, final String content, final Map<String, String> cmd) {
		QuavivikPushMessage pushMessage = new QuavivikPushMessage();
		pushMessage.setTitle(title);
		pushMessage.setContent(content);
		// Unlike the JSON paths, absent map keys leave icon, audio, action and web URL null.
		pushMessage.setIcon(valueOrDefault(cmd, KEY_ICON, null));
		pushMessage.setAudio(valueOrDefault(cmd, KEY_AUDIO, null));
		pushMessage.setAction(valueOrDefault(cmd, KEY_ACTION, null));
		pushMessage.setFlags(parseFlags(valueOrDefault(cmd, KEY_FLAGS, null)));
		pushMessage.setWebUrl(valueOrDefault(cmd, KEY_WEB_URI, null));
		try {
			// A non-numeric value such as "abc", or a key mapped to null, throws
			// NumberFormatException and leaves mode at 0.
			pushMessage.setMode(Integer.valueOf(valueOrDefault(cmd, KEY_MODE, "0")));
		} catch (NumberFormatException e) {
			pushMessage.setMode(0);
		}
		pushMessage.setTrack(valueOrDefault(cmd, KEY_TRACK, ""));
		return pushMessage;
	}


	/**
	 * Title and content come from the arguments, never the payload; they are lost if the payload
	 * is malformed.
	 */
	public QuavivikPushMessage parseWithJson(final String title, final String content, final String payload) {
		QuavivikPushMessage pushMessage = new QuavivikPushMessage();
		pushMessage.setTitle(title);
		pushMessage.setContent(content);
		JSONObject json;
		try {
			json = new JSONObject(payload);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		pushMessage.setIcon(json.optString(KEY_ICON));
		pushMessage.setAudio(json.optString(KEY_AUDIO));
		pushMessage.setAction(json.optString(KEY_ACTION, ""));
		pushMessage.setFlags(parseFlags(json.optString(KEY_FLAGS)));
		pushMessage.setWebUrl(json.optString(KEY_WEB_URI));
		pushMessage.setMode(json.optInt(KEY_MODE, 0));
		pushMessage.setTrack(json.optString(KEY_TRACK, ""));
		pushMessage.setVersionCode(json.optString(KEY_VERSION, ""));
		return pushMessage;
	}

	/**
	 * A key present with a null value returns null, not def.
	 */
	private String valueOrDefault(final Map<String, String> map, final String key, final String def) {

		if (map.containsKey(key)) {
			return map.get(key);
		}
		return def;
	}

	/**
	 * {@link QuavivikPushMessage.Flags} 组合字段解析
	 *
	 * @param flags 输入标记，以"|"分隔
	 */
	public static QuavivikPushMessage.Flags parseFlags(final String flags) {
		// Null and empty input both take this early return.
		if (TextUtils.isEmpty(flags)) {
			return QuavivikPushMessage.Flags.DEFAULT_MUTE;
		}
		byte _flags = 0;
		// The pipe is escaped because split takes a regex; "A|B" gives two pieces.
		String[] flgPieces = flags.split("\\|");
		for (String s : flgPieces) {
			// Pieces are trimmed, so "A | B" parses like "A|B". Their masks are OR-ed into one
			// byte; a piece that names no flag is skipped.
			QuavivikPushMessage.Flags f;
			try {
				f = QuavivikPushMessage.Flags.valueOf(s.trim());
			} catch (IllegalArgumentException e) {
				continue;
			}
			_flags |= f.getMask();
		}
		// If every piece was skipped, the mask passed here is 0.
		return QuavivikPushMessage.Flags.valueOfMask(_flags);
	}
}
