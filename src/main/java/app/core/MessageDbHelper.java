/*
 * Opens hj_message_box.db at version 1. The first time the file is made, it creates the
 * HJ_MESSAGE_BOX table of messages, with their read and delete flags stored as integers.
 */
package app.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database of the message box: one table, HJ_MESSAGE_BOX, in the column order MessageDao reads.
 */
public class MessageDbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "hj_message_box.db";
    private static final int DATABASE_VERSION = 1;

    public MessageDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls onCreate only when the database file is new. A column added here
        // therefore reaches an existing install only through a higher DATABASE_VERSION and
        // onUpgrade.
        db.execSQL("create table if not exists HJ_MESSAGE_BOX ("
                + "_id integer primary key autoincrement, type_id integer, user_id integer, msg_id integer,"
                + " title text, description text, scheme text, image_url text, content text,"
                + " create_time text, expired_time text, is_read integer, is_delete integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
