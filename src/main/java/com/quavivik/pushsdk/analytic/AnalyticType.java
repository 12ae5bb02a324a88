/*
 * Each kind carries a fixed id starting at 1, so the id differs from ordinal() and does not change
 * if the constants are reordered.
 */
package com.quavivik.pushsdk.analytic;

/**
 * Kind of push analytic event reported by PushAnalytics; getId() is the value sent to the server.
 */
public enum AnalyticType {
	ARRIVED(1),
	SHOWED(2),
	OPENED(3),
	MESSAGE_JPUSH(4),
	MESSAGE_GETUI(5),
	MESSAGE_XIAOMI(6);

	private final int id;

	AnalyticType(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
