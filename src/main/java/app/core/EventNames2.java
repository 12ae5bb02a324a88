/*
 * String constants that name events for posting and for replying to a society topic: starting and
 * finishing a recording, adding a picture and adding a tab.
 */
package app.core;

public class EventNames2 {

	/**
	 * Each value is the lower-case, underscore-separated form of its constant's name.
	 */
	public static final String POST_ADD_RECORD_DONE = "post_add_record_done";
	public static final String POST_RECORD_START = "post_record_start";
	public static final String SOCIETY_TOPIC_REPLY_POST = "society_topic_reply_post";
	public static final String SOCIETY_REPLY_RECORD_DONE = "society_reply_record_done";
	public static final String SOCIETY_TOPIC_REPLY_PICTURE_ADD = "society_topic_reply_picture_add";
	public static final String POST_ADD_TAB = "post_add_tab";
	public static final String SOCIETY_TOPIC_REPLY_PICTURE = "society_topic_reply_picture";
	public static final String SOCIETY_TOPIC_REPLY_RECORD = "society_topic_reply_record";
	public static final String SOCIETY_TOPIC_RECORD_START = "society_topic_record_start";
	public static final String POST_ADD_PICTURE_ADD = "post_add_picture_add";
	public static final String POST_ADD_RECORD = "post_add_record";
	public static final String POST_ADD_PICTURE = "post_add_picture";
	
}
