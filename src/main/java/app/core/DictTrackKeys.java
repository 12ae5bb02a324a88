/*
 * Event names and a language parameter key for tracking dictionary translation clicks, copies and
 * more-requests, added to the keys inherited from ResponseKeys.
 */
package app.core;

public class DictTrackKeys extends ResponseKeys {
	
	public static final String CLICK_TRANSLATE_EVENT = "dict_click_translate";
	public static final String TRANSLATE_MORE_EVENT = "dict_translate_more";
	public static final String COPY_TRANSLATE_EVENT = "dict_copy_translate";
	public static final String LANGUAGE = "language";
}
