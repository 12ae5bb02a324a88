/*
 * Reads and writes message rows with SQL through a database obtained from MessageDbHelper. Most
 * methods open the database, run one statement and close it. queryRaw leaves it open because the
 * returned cursor still reads through it. Insert, replace and update bind every Message field as a
 * string, and they turn any exception into a false result. cursorToMessages depends on the column
 * order _id, type_id, user_id, msg_id, title, description, scheme, image_url, content,
 * create_time, expired_time, is_read, is_delete.
 */
package app.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quavivik.msgbox.domain.Message;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * Message DAO
 */
public class MessageDao {
	private final MessageDbHelper dbHelper;

	/**
	 * @param context
	 *            App Context.
	 */
	public MessageDao(Context context) {
		this.dbHelper = new MessageDbHelper(context);
	}

	public MessageDbHelper getDbHelper() {
		return dbHelper;
	}

	/**
	 * 插入一行
	 * 
	 * @param message
	 *            message对象
	 * @return 是否插入成功
	 */
	public boolean insertMessage(Message message) {
		boolean ret = false;
		if (message == null) {
			return ret;
		}

		try {
			// A missing expiry is stored as "", which MessageCenter's valid-message filter treats
			// as never expiring. A null create time throws inside the try and yields false.
			String timestamp = message.getExpiredTime() == null ? "" : message
					.getExpiredTime().toString();

			SQLiteDatabase db = this.dbHelper.getWritableDatabase();
			// _id is not supplied, so the table chooses the row id; is_read and is_delete are
			// written as "1" or "0".
			db.execSQL(
					"insert into  HJ_MESSAGE_BOX "
							+ "("
							+ "type_id, user_id, msg_id, title, description,"
							+ " scheme, image_url, content, create_time, expired_time,"
							+ " is_read, is_delete" + ")values("
							+ "?, ?, ?, ?, ?, "
							+ "?, ?, ?, ?, ?, " + "?, ?" + ")", new String[] {
							message.getTypeId() + "", message.getUserId() + "",
							message.getMsgId() + "", message.getTitle(),
							message.getDescription(), message.getScheme(),
							message.getImageUrl(), message.getContent(),
							message.getCreateTime().toString(), timestamp,
							message.isRead() ? "1" : "0",
							message.isDelete() ? "1" : "0" });
			db.close();
			ret = true;
		} catch (Exception e) {
			ret = false;
		}

		return ret;
	}

	/**
	 * Returns SQLiteDatabase.insert's row id, or -1 when the insert fails. Unlike the other
	 * writers, it leaves the database open.
	 */
	public long insertRow(ContentValues values) {
		assert values != null;
		SQLiteDatabase db = this.dbHelper.getWritableDatabase();
		return db.insert(" HJ_MESSAGE_BOX ", null, values);
	}

	/**
	 * 替换所有数据,当ID不存在也会插入
	 * 
	 * @param message
	 *            message对象
	 * @return 是否插入成功
	 */
	public boolean replaceMessage(Message message) {
		boolean ret = false;
		if (message == null) {
			return ret;
		}

		// An id of 0 marks a message that is not yet stored, so it goes through insertMessage
		// without an _id.
		if (message.getId() == 0) {
			return insertMessage(message);
		}

		try {
			String timestamp = message.getExpiredTime() == null ? "" : message
					.getExpiredTime().toString();

			SQLiteDatabase db = this.dbHelper.getWritableDatabase();
			// SQLite's REPLACE first deletes any row that violates a uniqueness constraint and
			// then inserts, so every column is overwritten rather than merged.
			db.execSQL(
					"replace into  HJ_MESSAGE_BOX "
							+ "("
							+ "_id, type_id, user_id, msg_id, title, description,"
							+ " scheme, image_url, content, create_time, expired_time,"
							+ " is_read, is_delete" + ")"
							+ " values(" + "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?" + ")",
					new String[] { message.getId() + "",
							message.getTypeId() + "", message.getUserId() + "",
							message.getMsgId() + "", message.getTitle(),
							message.getDescription(), message.getScheme(),
							message.getImageUrl(), message.getContent(),
							message.getCreateTime().toString(), timestamp,
							message.isRead() ? "1" : "0",
							message.isDelete() ? "1" : "0" });
			db.close();
			ret = true;
		} catch (Exception e) {
			ret = false;
		}

		return ret;
	}

	/**
	 * 根据IDdelete某一行
	 * 
	 * @param id
	 *            消息ID
	 */
	public void deleteMessage(int id) {
		SQLiteDatabase db = this.dbHelper.getWritableDatabase();
		db.execSQL("delete from  HJ_MESSAGE_BOX "
				+ " where _id=?", new Integer[] { id });
		db.close();
	}

	/**
	 * 更新一行
	 * 
	 * @param message
	 *            message对象
	 * @return 是否update成功
	 */
	public boolean updateMessage(Message message) {
		boolean ret = false;
		if (message == null) {
			return ret;
		}

		try {
			SQLiteDatabase db = this.dbHelper.getWritableDatabase();
			String timestamp = message.getExpiredTime() == null ? "" : message
					.getExpiredTime().toString();
			// An id that matches no row changes nothing, yet the method still returns true.
			db.execSQL("update  HJ_MESSAGE_BOX "
					+ " set" + " type_id=?, user_id=?, msg_id=?, title=?,"
					+ " description=?, scheme=?, image_url=?, content=?,"
					+ " create_time=?, expired_time=?, is_read=?, is_delete=?"
					+ " where _id=?", new String[] {
					message.getTypeId() + "", message.getUserId() + "",
					message.getMsgId() + "", message.getTitle(),
					message.getDescription(), message.getScheme(),
					message.getImageUrl(), message.getContent(),
					message.getCreateTime().toString(), timestamp,
					message.isRead() ? "1" : "0",
					message.isDelete() ? "1" : "0",
					message.getId() + "" });
			db.close();

			ret = true;
		} catch (Exception e) {
			ret = false;
		}

		return ret;
	}

	/**
	 * update
	 * 
	 * @param where
	 *            where语句
	 */
	public void updateWhere(String where) {
		// The caller supplies the whole tail after the table name, a set clause plus an optional
		// where, as in markAllRead's "set is_read=1".
		SQLiteDatabase db = this.dbHelper.getWritableDatabase();
		db.execSQL("update  HJ_MESSAGE_BOX " + where);
		db.close();
	}

	/**
	 * 根据查询条件获得一组信息
	 * 
	 * @param where
	 *            查询语句
	 * @return 信息的集合
	 */
	public List<Message> queryMessages(String where) {
		// where is appended as is, so it must start with "where" or be empty. The cursor is
		// drained into Message objects before the cursor and the database close.
		SQLiteDatabase db = this.dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from  HJ_MESSAGE_BOX " + where,
				null);
		List<Message> list = cursorToMessages(cursor);
		if (!cursor.isClosed()) {
			cursor.close();
		}
		db.close();

		return list;
	}

	/**
	 * 根据游标获得相应的消息列表
	 * 
	 * @param cursor
	 *            游标
	 * @return 消息的集合
	 */
	private List<Message> cursorToMessages(Cursor cursor) {
		List<Message> list = new ArrayList<Message>();
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			// Column 2 (user_id) and column 4 (title) go to the constructor; the remaining columns
			// are set by position.
			Message message = new Message(cursor.getInt(2), cursor.getString(4));
			message.setId(cursor.getInt(0));
			message.setTypeId(cursor.getInt(1));
			message.setMsgId(cursor.getInt(3));
			message.setDescription(cursor.getString(5));
			message.setScheme(cursor.getString(6));
			message.setImageUrl(cursor.getString(7));
			message.setContent(cursor.getString(8));

			try {
				// An unparseable create_time falls back to the current time. An empty
				// expired_time, as written for messages without expiry, fails Timestamp.valueOf
				// and becomes null again.
				Timestamp time = Timestamp.valueOf(cursor.getString(9));
				message.setCreateTime(time);
			} catch (Exception e) {
				message.setCreateTime(new Timestamp(System.currentTimeMillis()));
			}

			try {
				Timestamp expire = Timestamp.valueOf(cursor.getString(10));
				message.setExpiredTime(expire);
			} catch (Exception e) {
				message.setExpiredTime((Timestamp) null);
			}

			// Any nonzero value counts as true.
			message.setRead(cursor.getInt(11) == 0 ? false : true);
			message.setDelete(cursor.getInt(12) == 0 ? false : true);
			list.add(message);
			cursor.moveToNext();
		}

		return list;
	}

	/**
	 * The caller owns the returned cursor and must close it.
	 */
	public Cursor queryRaw(String sql, String[] params) {
		SQLiteDatabase db = this.dbHelper.getReadableDatabase();
		return db.rawQuery(sql, params);
	}

	/**
	 * A null list leaves the table untouched. Otherwise all rows are deleted first, then each
	 * message is inserted through insertMessage, whose false results are ignored.
	 */
	public void replaceAll(List<Message> messages) {
		if (messages != null) {
			SQLiteDatabase db = this.dbHelper.getWritableDatabase();
			db.execSQL("delete from  HJ_MESSAGE_BOX ");
			for (Message msg : messages) {
				insertMessage(msg);
			}
			db.close();
		}
	}

	public void close() {
		this.dbHelper.close();
	}
}
