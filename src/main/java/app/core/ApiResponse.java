/*
 * Plain data holders that Gson maps to and from JSON. ApiResponse carries a code, a message and a
 * MessageBundle; the bundle carries a timestamp and a list of MessageType groups; each group
 * carries a list of MessageItem2 entries. MessageCenter.cursorToJson fills one object at each
 * level from a database cursor and serializes the whole tree.
 */
package app.core;

import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * These fields have no SerializedName annotations, so they appear in the JSON under their Java
 * names code, message and data.
 */
public class ApiResponse {
	private int code;
	private String message;
	private MessageBundle data;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public MessageBundle getData() {
		return data;
	}

	public void setData(MessageBundle data) {
		this.data = data;
	}

	public static class MessageBundle {
		/**
		 * cursorToJson sets this to System.currentTimeMillis() when the JSON is built, so it holds
		 * milliseconds since the epoch.
		 */
		private long timestamp;

		private List<MessageType> types;

		public long getTimestamp() {
			return timestamp;
		}

		public void setTimestamp(long timestamp) {
			this.timestamp = timestamp;
		}

		public List<MessageType> getTypes() {
			return types;
		}

		public void setTypes(List<MessageType> types) {
			this.types = types;
		}
	}

	/**
	 * The strings in the SerializedName annotations, not the field names, carry the snake_case names, so
	 * renaming a field keeps them.
	 */
	public static class MessageType {
		@SerializedName("type_id")
		private long typeId;

		@SerializedName("type_name")
		private String name;

		@SerializedName("type_iconurl")
		private String iconUrl;

		@SerializedName("type_list")
		private List<MessageItem2> items;

		public long getTypeId() {
			return typeId;
		}

		public void setTypeId(long typeId) {
			this.typeId = typeId;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getIconUrl() {
			return iconUrl;
		}

		public void setIconUrl(String iconUrl) {
			this.iconUrl = iconUrl;
		}

		public List<MessageItem2> getItems() {
			return items;
		}

		public void setItems(List<MessageItem2> items) {
			this.items = items;
		}
	}

	/**
	 * cursorToJson fills only messageId, title, imageUrl and url. Its default Gson leaves the
	 * unset summary out of the output as null, while time is written as 0.
	 */
	public static class MessageItem2 {
		@SerializedName("message_id")
		private long messageId;

		@SerializedName("message_title")
		private String title;

		@SerializedName("message_summary")
		private String summary;

		@SerializedName("message_imageurl")
		private String imageUrl;

		@SerializedName("message_url")
		private String url;

		@SerializedName("message_time")
		private long time;

		public long getMessageId() {
			return messageId;
		}

		public void setMessageId(long messageId) {
			this.messageId = messageId;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getSummary() {
			return summary;
		}

		public void setSummary(String summary) {
			this.summary = summary;
		}

		public String getImageUrl() {
			return imageUrl;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public long getTime() {
			return time;
		}

		public void setTime(long time) {
			this.time = time;
		}
	}

}
