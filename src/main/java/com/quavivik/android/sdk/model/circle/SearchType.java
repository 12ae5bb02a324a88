/*
 * Integer codes for search kinds: circle is 1 and topic is 2.
 */
package com.quavivik.android.sdk.model.circle;

public class SearchType
{
	public static final int SEARCH_TYPE_CIRCLE = 1;
	public static final int SEACH_TYPE_TOPIC = 2;
}
