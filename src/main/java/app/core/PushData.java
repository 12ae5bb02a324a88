/*
 * Holds a push's title and content plus a JSON object; getString reads keys from that JSON, so
 * setJson must run first.
 */
package app.core;

import org.json.JSONObject;

public class PushData extends ConfigResult {

	private JSONObject json;
	private String    title;
	private String    content;

	/**
	 * A missing key yields an empty string rather than null.
	 */
	public String getString(String key) {
		return json.optString(key);
	}

	public void setJson(JSONObject json) {
		this.json = json;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
