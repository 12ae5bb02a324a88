/*
 * Holds device and app attributes and renders them as a comma-separated list of "key":"value"
 * pairs with no surrounding braces. Each key comes from CKey, using either its alias or its name
 * depending on useAlias(), which is checked again for every field. The string fields are plain
 * settable properties, and a null or empty value is written as an empty string. The timestamp is
 * written as a quoted decimal number.
 */
package app.core;

import android.text.TextUtils;

import com.quavivik.bisdk.model.keys.CKey;

/**
 * Extends BaseInfo, which supplies useAlias(); that flag decides whether toString() writes short
 * alias keys or full key names.
 */
public class DeviceInfoPayload extends BaseInfo {

	private String appKey;
	private String osVersion;
	private String deviceId;
	private String resolution;
	private String deviceName;
	private String appVersion;
	private String network;
	private String userId;
	/**
	 * time is a free-form string that is kept apart from the numeric timestamp, and toString()
	 * writes both.
	 */
	private String time;
	private String mccmnc;
	private String channel;
	//时间戳
	private long timestamp;
	
	@Override
	public String toString() {
		// Pairs are appended in a fixed order, starting with the app key and ending with the
		// timestamp. Every pair except the last is followed by a comma and a space, so a set
		// appKey "k" produces a quote, the APPKEY key, then ":"k", before the next pair.
		StringBuilder builder = new StringBuilder();
		// TextUtils.isEmpty treats null and "" alike, so an unset field prints as "" rather than
		// as the word null.
		builder.append("\"")
				.append(useAlias() ? CKey.APPKEY.getAlias() : CKey.APPKEY.getName())
				.append("\":").append("\"")
				.append(TextUtils.isEmpty(getAppKey()) ? "" : getAppKey())
				.append("\", ");
		builder.append("\"")
				.append(useAlias() ? CKey.OS_VERSION.getAlias() : CKey.OS_VERSION.getName())
				.append("\":").append("\"")
				.append(TextUtils.isEmpty(getOsVersion()) ? "" : getOsVersion())
				.append("\", ");
		builder.append("\"")
				.append(useAlias() ? CKey.DEVICE_ID.getAlias() : CKey.DEVICE_ID.getName())
				.append("\":").append("\"")
				.append(TextUtils.isEmpty(getDeviceId()) ? "" : getDeviceId())
				.append("\", ");
		builder.append("\"")
				.append(useAlias() ? CKey.RESOLUTION.getAlias() : CKey.RESOLUTION.getName())
				.append("\":").append("\"")
				.append(TextUtils.isEmpty(getResolution()) ? "" : getResolution())
				.append("\", ");
		builder.append("\"")
				.append(useAlias() ? CKey.DEVICE_NAME.getAlias() : CKey.DEVICE_NAME.getName())
				.append("\":").append("\"")
				.append(TextUtils.isEmpty(getDeviceName()) ? "" : getDeviceName())
				.append("\", ");
		builder.append("\"")
				.append(useAlias() ? CKey.APP_VERSION.getAlias() : CKey.APP_VERSION.getName())
				.append("\":").append("\"")
				.append(TextUtils.isEmpty(getAppVersion()) ? "" : getAppVersion())
				.append("\", ");
		builder.append("\"")
				.append(useAlias() ? CKey.NETWORK.getAlias() : CKey.NETWORK.getName())
				.append("\":").append("\"")
				.append(TextUtils.isEmpty(getNetwork()) ? "" : getNetwork())
				.append("\", ");
		builder.append("\"")
				.append(useAlias() ? CKey.USER_ID.getAlias() : CKey.USER_ID.getName())
				.append("\":").append("\"")
				.append(TextUtils.isEmpty(getUserId()) ? "" : getUserId())
				.append("\", ");
		builder.append("\"")
				.append(useAlias() ? CKey.TIME.getAlias() : CKey.TIME.getName())
				.append("\":").append("\"")
				.append(TextUtils.isEmpty(getTime()) ? "" : getTime())
				.append("\", ");
		builder.append("\"")
				.append(useAlias() ? CKey.MCCMNC.getAlias() : CKey.MCCMNC.getName())
				.append("\":").append("\"")
				.append(TextUtils.isEmpty(getMccmnc()) ? "" : getMccmnc())
				.append("\", ");
		builder.append("\"")
				.append(useAlias() ? CKey.CHANNEL.getAlias() : CKey.CHANNEL.getName())
				.append("\":").append("\"")
				.append(TextUtils.isEmpty(getChannel()) ? "" : getChannel())
				.append("\", ");
		// The timestamp is a primitive long, so it skips the emptiness check, and an unset
		// timestamp prints as "0". As the last pair, it has no trailing comma.
		builder.append("\"")
				.append(useAlias() ? CKey.TIMESTAMP.getAlias() : CKey.TIMESTAMP.getName())
				.append("\":").append("\"")
				.append(getTimestamp())
				.append("\"");
		return builder.toString();
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getResolution() {
		return resolution;
	}

	public void setResolution(String resolution) {
		this.resolution = resolution;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getNetwork() {
		return network;
	}

	public void setNetwork(String network) {
		this.network = network;
	}


	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getMccmnc() {
		return mccmnc;
	}

	public void setMccmnc(String mccmnc) {
		this.mccmnc = mccmnc;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}
	
	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
}
