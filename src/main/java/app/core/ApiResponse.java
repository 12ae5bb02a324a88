package app.core;

import java.util.List;

import app.core.u2bcu2cc;

/**
 * Response envelope with code, message and data, serialized by MessageCenter.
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

	/**
	 * Timestamp is the build time in milliseconds; types holds the single system notice entry.
	 */
	public static class MessageBundle {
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
	 * The strings in the u2bcu2cc annotations, not the field names, carry the snake_case names, so
	 * renaming a field keeps them.
	 */
	public static class MessageType {
		@u2bcu2cc(ˏ = "type_id")
		private long typeId;

		@u2bcu2cc(ˏ = "type_name")
		private String name;

		@u2bcu2cc(ˏ = "type_iconurl")
		private String iconUrl;

		@u2bcu2cc(ˏ = "type_list")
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
	 * MessageCenter sets only messageId, title, imageUrl and url. Summary stays null and time
	 * stays 0.
	 */
	public static class MessageItem2 {
		@u2bcu2cc(ˏ = "message_id")
		private long messageId;

		@u2bcu2cc(ˏ = "message_title")
		private String title;

		@u2bcu2cc(ˏ = "message_summary")
		private String summary;

		@u2bcu2cc(ˏ = "message_imageurl")
		private String imageUrl;

		/**
		 * Filled from the scheme column, not a dedicated URL column.
		 */
		@u2bcu2cc(ˏ = "message_url")
		private String url;

		@u2bcu2cc(ˏ = "message_time")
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
