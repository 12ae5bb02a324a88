/*
 * Shared entry point for a per-user message box stored through MessageDao. It creates one instance
 * on first use and builds intents for configurable detail and list screens. It adds, saves and
 * marks messages, and reads valid ones as Message lists, raw cursors or JSON. A valid message is
 * not deleted, belongs to the given user, and has an empty or future expired_time. An ordered
 * broadcast follows each successful addMessage.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import com.quavivik.msgbox.domain.Message;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;

public class MessageCenter {
	/**
	 * 用户ID的BUNDLE KEY
	 */
	public static final String USER_ID_KEY = " userid_key ";

	/**
	 * {@link Message}的BUNDLE KEY
	 */
	public static final String MESSAGE_DATA_KEY = " data_message_key ";

	/**
	 * 新增消息广播的ACTION
	 */
	public static final String ADD_MESSAGE_ACTION = " msgcenter_add_message ";

	/**
	 * 默认的消息图标
	 */
	public static final String DEFAULT_IMAGE_URL = "http://static.example/mobile/image/message_icon.png";

	/**
	 * 系统通知消息CATEGORY名字
	 */
	public static final String SYSTEM_NOTICE_TITLE = "系统通知";

	/**
	 * 默认的ID
	 */
	public static final int DEFAULT_ID = 0;

	public static final int MAX_PAGE_SIZE = 100;

	/**
	 * 调取未删除且有效消息的SQL限制条件
	 */
	private static final String VALID_MESSAGE_WHERE = " where "
			+ "(expired_time=\"\" or expired_time>datetime('now','localtime')) and "
			+ "is_delete=0 and user_id=";

	public static final String SUCCESS_MESSAGE = "操作成功";

	private static MessageCenter instance = null;

	/**
	 * The first caller's Activity builds the instance; later calls return that same object and
	 * ignore their argument.
	 */
	public static MessageCenter getInstance(Activity context) {
		if (instance == null) {
			instance = new MessageCenter(context);
		}

		return instance;
	}

	private Context appContext = null;

	private MessageDao messageDao;

	private Gson serializer = new Gson();

	/**
	 * 消息详细页
	 */
	private Class<? extends Activity> messageDetailActivity;

	public Class<? extends Activity> getMessageDetailActivity() {
		return messageDetailActivity;
	}

	public void setMessageDetailActivity(
			Class<? extends Activity> messageDetailActivity) {
		this.messageDetailActivity = messageDetailActivity;
	}

	/**
	 * 消息列表页
	 */
	private Class<? extends Activity> messageListActivity;

	public Class<? extends Activity> getMessageListActivity() {
		return messageListActivity;
	}

	public void setMessageListActivity(
			Class<? extends Activity> messageListActivity) {
		this.messageListActivity = messageListActivity;
	}

	/**
	 * 根据Context构造MessageIntent
	 * 
	 * @param context
	 * @param message
	 * @return
	 */
	public Intent buildDetailIntent(Context context, Message message) {
		// Targets whichever class setMessageDetailActivity last stored, so set it before calling.
		Intent intent = new Intent(context, messageDetailActivity);
		intent.putExtra(MESSAGE_DATA_KEY, message);
		return intent;
	}

	/**
	 * 根据Context构造MessageIntent
	 * 
	 * @param context
	 * @param userId
	 * @return
	 */
	public Intent buildListIntent(Context context, long userId) {
		Intent intent = new Intent(context, messageListActivity);
		intent.putExtra(USER_ID_KEY, userId);
		return intent;
	}

	/**
	 * 私有构造函数，初始化需要使用到的私有成员
	 * 
	 * @param context
	 *            Android Context
	 */
	private MessageCenter(Activity context) {
		messageDao = new MessageDao(context);
		// Keeps the Application rather than the Activity, and addMessage sends its broadcast
		// through it.
		this.appContext = context.getApplication();
	}

	public MessageDao getMessageDao() {
		return messageDao;
	}

	/**
	 * 插入消息
	 * 
	 * @param message
	 *            信息实体
	 * @return 是否插入成功
	 */
	public boolean addMessage(Message message) {
		boolean result = messageDao.insertMessage(message);

		if (result && appContext != null) {
			// Broadcasts only after a successful insert, with no receiver permission (the null
			// argument).
			appContext.sendOrderedBroadcast(new Intent(ADD_MESSAGE_ACTION),
					null);
		}

		return result;
	}

	public boolean saveMessage(Message message) {
		return messageDao.replaceMessage(message);
	}

	/**
	 * 查询用户有效的所有信息
	 * 
	 * @param userId
	 * @return 有效信息列表
	 */
	public List<Message> getValidMessages(long userId) {
		// The filter string ends with "user_id=", so the numeric id is appended directly after it.
		// An empty expired_time, which MessageDao writes for a message without expiry, keeps a
		// message valid indefinitely.
		return messageDao.queryMessages(VALID_MESSAGE_WHERE + userId);
	}

	/**
	 * Pages are zero-based and newest first: page 2 with pageSize 20 gives limit 20 offset 40,
	 * which is rows 41 to 60.
	 */
	public List<Message> getMessagePage(long userId, int page, int pageSize) {
		return messageDao
				.queryMessages(VALID_MESSAGE_WHERE + userId
						+ " order by create_time desc" + " limit " + pageSize
						+ " offset " + page * pageSize);
	}

	public Cursor queryMessageCursor(long userId) {
		String sql = "select * from  HJ_MESSAGE_BOX "
				+ VALID_MESSAGE_WHERE + userId;
		return messageDao.queryRaw(sql, null);
	}

	public Cursor queryMessagePageCursor(long userId, int page, int pageSize) {
		// the table name cannot be bound as a parameter, only limit and offset
		Cursor ret = messageDao.queryRaw(
				"select * from  HJ_MESSAGE_BOX " + VALID_MESSAGE_WHERE + userId
						+ " order by create_time desc limit ? offset ?",
				new String[] { "" + pageSize, "" + (page * pageSize) });
		return ret;
	}

	public String getMessagesJson(long userId) {
		// The cursor is read completely into the JSON string before it is closed, so callers get
		// back only a string.
		Cursor cursor = queryMessageCursor(userId);
		String ret = cursorToJson(cursor);
		cursor.close();
		return ret;
	}

	public String getMessagesPageJson(long userId, int page, int pageSize) {
		Cursor cursor = queryMessagePageCursor(userId, page, pageSize);
		String ret = cursorToJson(cursor);
		cursor.close();
		return ret;
	}

	/**
	 * Returns false only when no row has this _id. An already read message is not rewritten, and
	 * the result of updateMessage is ignored, so true is returned either way.
	 */
	public boolean markMessageRead(int id) {
		boolean ret = true;
		List<Message> messages = messageDao.queryMessages("where _id=" + id);
		if (messages != null && !messages.isEmpty()) {
			Message msg = messages.get(0);
			if (!msg.isRead()) {
				msg.setRead(true);
				messageDao.updateMessage(msg);
			}
		} else {
			ret = false;
		}
		return ret;
	}

	public void markAllRead() {
		// Sets is_read on every row of the table, across all users and including deleted rows.
		messageDao.updateWhere("set is_read=1");
	}

	/**
	 * 查询未读消息数量
	 * 
	 * @param userId
	 * @return 未读消息数量
	 */
	public int countUnread(long userId) {
		// Loads every valid message for the user and counts the unread ones in memory.
		List<Message> messages = getValidMessages(userId);
		return countUnreadMessages(messages);
	}

	public int countUnreadMessages(List<Message> messages) {
		int ret = 0;
		for (Message msg : messages) {
			if (!msg.isRead()) {
				ret++;
			}
		}
		return ret;
	}

	/**
	 * Reads columns by position, as MessageDao.cursorToMessages does: 3 is msg_id, 4 is title, 6
	 * is scheme (sent as url) and 7 is image_url. Description, content and times are not copied.
	 */
	private String cursorToJson(Cursor cursor) {
		ApiResponse msgWrapper = new ApiResponse();
		msgWrapper.setCode(0);
		msgWrapper.setMessage(SUCCESS_MESSAGE);

		ApiResponse.MessageBundle msgBundle = new ApiResponse.MessageBundle();
		msgBundle.setTimestamp(System.currentTimeMillis());
		msgWrapper.setData(msgBundle);

		List<ApiResponse.MessageType> msgTypeList = new ArrayList<ApiResponse.MessageType>();
		msgBundle.setTypes(msgTypeList);

		// only the system notice type
		ApiResponse.MessageType msgType = new ApiResponse.MessageType();
		msgTypeList.add(msgType);
		msgType.setIconUrl(DEFAULT_IMAGE_URL);
		msgType.setName(SYSTEM_NOTICE_TITLE);
		msgType.setTypeId(100);

		List<ApiResponse.MessageItem2> msgItemList = new ArrayList<ApiResponse.MessageItem2>();
		msgType.setItems(msgItemList);

		// An empty cursor makes moveToFirst fail and isAfterLast true, which gives an empty item
		// list rather than an error.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			ApiResponse.MessageItem2 msgItem = new ApiResponse.MessageItem2();
			msgItemList.add(msgItem);
			msgItem.setMessageId(cursor.getInt(3));
			msgItem.setTitle(nullToEmpty(cursor.getString(4)));
			msgItem.setImageUrl(nullToEmpty(cursor.getString(7)));
			msgItem.setUrl(nullToEmpty(cursor.getString(6)));

			cursor.moveToNext();
		}

		return serializer.toJson(msgWrapper);
	}

	private String nullToEmpty(String str) {
		// Null, blank and the literal text "null" (after trimming) become ""; any other input is
		// returned untrimmed, so " a " stays " a ".
		String ret = "";
		if (str != null && !TextUtils.isEmpty(str.trim())
				&& !"null".equals(str.trim())) {
			ret = str;
		}
		return ret;
	}
}
