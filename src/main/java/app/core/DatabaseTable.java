/*
 * Base for SQLite tables whose schema comes from a list of Column definitions and whose rows map
 * to T through fromCursor. Every table starts with an autoincrement _id primary key and a non-null
 * _lastModified column; subclasses supply the table name and add more columns, and onCreate turns
 * the list into a CREATE TABLE IF NOT EXISTS statement. insert and update stamp _lastModified with
 * the current milliseconds before writing. insert, delete, update and query all hold the write
 * half of a per-instance read/write lock, so these calls on one instance run one at a time.
 */
package app.core;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.quavivik.bisdk.analytics.AnalyticsArgumentException;
import com.quavivik.bisdk.database.sqlite.Column;

import java.util.ArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public abstract class DatabaseTable<T> implements DbTable<T> {

    /**
     * Each table instance has its own lock pair, and the methods below serialize on its write
     * half.
     */
    protected ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();
    protected Lock readLock = rwLock.readLock();
    protected Lock writeLock = rwLock.writeLock();

    /**
     * Column definitions are kept in the order they are added; that order sets both the CREATE
     * TABLE column order and the projection from getColumnNames.
     */
    private ArrayList<Column> columns = new ArrayList<>();

    /**
     * _id and _lastModified are added first, so they lead every schema, and a later column with
     * either name is skipped by addColumn.
     */
    public DatabaseTable() {
        addColumn(new Column.Builder("_id", Column.DataType.INTEGER)
                .addConstraints(Column.Constraints.PRIMARY_KEY, Column.Constraints.AUTOINCREMENT).build());
        addColumn(new Column.Builder("_lastModified", Column.DataType.TEXT).addConstraints(Column.Constraints.NOT_NULL).build());
    }

    /**
     * 子类必须返回表名
     */
    protected abstract String getTableName();

    /**
     * 允许子类通过写入其他Column的定义，来实现扩展
     *
     * @param columns 要添加的列
     * @return DatabaseTable 的对象
     */
    protected abstract DatabaseTable<T> addColumns(Column... columns);

    /**
     * 创建数据表
     */
    protected void onCreate(SQLiteDatabase db) {
        // A null database fails at once with AnalyticsArgumentException instead of failing later
        // inside execSQL.
        if (db == null) {
            throw new AnalyticsArgumentException("database create error that SQLiteDatabase is null.");
        }
        createTable(db);
    }

    /**
     * 创建当前数据表
     */
    private void createTable(SQLiteDatabase db) {
        // An empty or null table name is rejected before any SQL is built.
        if (TextUtils.isEmpty(getTableName())) {
            throw new NullPointerException("Can't create table name.");
        }
        // IF NOT EXISTS lets onCreate run without error on a database that already has the table;
        // a table named events with only the base columns gives CREATE TABLE IF NOT EXISTS
        // events(_id INTEGER ...,_lastModified TEXT ...), with each column's constraint values
        // after its type.
        String createSql = "CREATE TABLE IF NOT EXISTS " + getTableName() + buildColumnsSql();
        Log.i("create table:", createSql);
        db.execSQL(createSql);
    }

    /**
     * 创建数据表的     列
     */
    protected String buildColumnsSql() {
        StringBuilder sb = new StringBuilder();
        sb.append("(");
        // len counts down the columns still to write, so a comma follows every column except the
        // last; with two columns the first gets a comma and the second does not.
        int len = columns.size();
        for (Column col : columns) {
            // Each column is written as its name, a space and its DataType enum name, e.g. _id
            // INTEGER, followed by each constraint's value with a leading space.
            sb.append(col.getName())
                    .append(String.format(" %s", col.getDataType().name()));

            Column.Constraints[] constraints = col.getConstraints();
            if (constraints != null) {
                int contraintLen = constraints.length;
                for (int i = 0; i < contraintLen; i++) {
                    sb.append(String.format(" %s", col.getConstraints()[i].getValue()));
                }
            }

            len = len - 1;
            if (len > 0) {
                sb.append(",");
            }
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * 添加数据表     的      列，同名的列不重复添加
     *
     * @param column  {@link Column}
     * @return this
     */
    protected final DatabaseTable<T> addColumn(Column column) {
        // Locking the list stops two concurrent calls from both passing the duplicate check; the
        // first column added under a name is kept, later ones are ignored, and this is still
        // returned for chaining.
        synchronized (columns) {
            for (Column items : columns) {
                if (items.getName().equals(column.getName())) {
                    return this;
                }
            }
            columns.add(column);
        }
        return this;
    }

    /**
     * 将表的信息存储到db中
     *
     * @param values {@link ContentValues}
     * @param db     SQLiteDatabase
     * @return long.
     */
    @Override
    public long insert(ContentValues values, SQLiteDatabase db) {
        if (TextUtils.isEmpty(getTableName())) {
            throw new NullPointerException("db name is null.");
        }
        try {
            writeLock.lock();
            // The caller's ContentValues is overwritten with the current milliseconds, whatever it
            // held for _lastModified.
            values.put("_lastModified", System.currentTimeMillis());
            // Returns the new row id, or -1 when SQLiteDatabase.insert fails.
            return db.insert(getTableName(), null, values);
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * 删除表中的数据
     *
     * @param where whereBuilder
     * @param db    SQLiteDatabase
     * @return int.
     */
    @Override
    public int delete(WhereBuilder where, SQLiteDatabase db) {
        if (TextUtils.isEmpty(getTableName())) {
            throw new NullPointerException("db name is null.");
        }
        try {
            writeLock.lock();
            // A null WhereBuilder deletes every row; the result is the number of rows removed.
            if (where == null) {
                return db.delete(getTableName(), null, null);
            } else {
                return db.delete(getTableName(),
                        where.getWhereClause(), where.getWhereArgs());
            }
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * 更新表中数据，没有匹配的行时插入
     *
     * @param where   {@link WhereBuilder}
     * @param values  {@link ContentValues}
     * @param db      SQLiteDatabase
     * @return int
     */
    @Override
    public int update(WhereBuilder where, ContentValues values, SQLiteDatabase db) {
        if (TextUtils.isEmpty(getTableName())) {
            throw new NullPointerException("db name is null.");
        }
        try {
            writeLock.lock();
            values.put("_lastModified", System.currentTimeMillis());
            // The update is tried first, with the clause and arguments taken from the
            // WhereBuilder.
            int affectedRow = db.update(getTableName(), values,
                    where.getWhereClause(), where.getWhereArgs());
            // With no matching row the same values are inserted, and the new row id, cast to int,
            // is returned instead of a row count.
            if (affectedRow == 0) {
                affectedRow = (int) db.insert(getTableName(), null, values);
            } else {
                // When rows matched, the same update runs a second time and that count is
                // returned.
                affectedRow = db.update(getTableName(), values,
                        where.getWhereClause(), where.getWhereArgs());
            }
            return affectedRow;
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * query db with whereBuilder
     *
     * @param where  {@link WhereBuilder}
     * @param db     SQLiteDatabase
     * @return {@link java.util.List<T>}
     */
    @Override
    public ArrayList<T> query(WhereBuilder where,
                              SQLiteDatabase db) {
        ArrayList<T> result = new ArrayList<T>();
        Cursor cursor = null;
        try {
            // Queries also take the exclusive write lock, so a query waits for any insert, update,
            // delete or other query on this instance.
            writeLock.lock();
            // Only the registered columns are projected, in the order they were added.
            String[] columns = getColumnNames();
            if (db == null) {
                Log.e("Talbe", "db is null");
            }
            if (where == null) {
                cursor = db.query(getTableName(), columns, null,
                        null, null, null, null);
            } else {
                // The WhereBuilder also supplies group by, having, order by and limit; with no
                // WhereBuilder, all rows are read unfiltered.
                cursor = db
                        .query(getTableName(), columns,
                                where.getWhereClause(), where.getWhereArgs(), where.getGroupBy(),
                                where.getHaving(), where.getOrderBy(), where.getLimit());
            }
            while (cursor.moveToNext()) {
                T t;
                t = fromCursor(cursor);
                // Rows for which fromCursor returns null are skipped, so the list can be shorter
                // than the cursor.
                if (t != null) {
                    result.add(t);
                }
            }
        } finally {
            // The cursor is closed and the lock released even if fromCursor throws.
            if (cursor != null) {
                cursor.close();
            }
            writeLock.unlock();
        }
        return result;
    }

    /**
     * from db to bean
     *
     * @param cursor {@link Cursor}
     * @return {@link T}
     */
    protected abstract T fromCursor(android.database.Cursor cursor);

    /**
     * 获取表中所有列名
     *
     * @return {@link String[]}
     */
    protected String[] getColumnNames() {
        // Names come out in addColumn order, so _id and _lastModified are always the first two.
        int count = columns.size();
        String[] columnNames = new String[count];
        for (int cursor = 0; cursor < count; cursor++) {
            columnNames[cursor] = columns.get(cursor)
                    .getName();
        }
        return columnNames;
    }

}
