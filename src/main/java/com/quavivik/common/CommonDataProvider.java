/*
 * Routes every content request for one authority to a pluggable BaseDataProvider, chosen by the
 * URI path. Provider class names are kept in a SQLite table through DatabaseHelper. onCreate
 * reloads each saved name, and register and unregister reach insert and delete through the
 * ContentResolver on the default path. Each loaded provider adds one matcher path per allowed
 * column, and the static uriMatcher and providers map use the same hash codes as their keys. A URI
 * whose match id has no provider falls back to DefaultDataProvider, whose data methods return null
 * or 0.
 */
package com.quavivik.common;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import app.core.ArrayUtils;
import app.core.BaseDataProvider;

public class CommonDataProvider extends ContentProvider {

    /**
     * Set by buildAuthority and shared by every matcher entry added in this process.
     */
    private static String authority = null;

    /**公用数据URI匹配器*/
    private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**URI和数据提供者的匹配表*/
    private static ConcurrentHashMap<Integer, BaseDataProvider> providers = new ConcurrentHashMap<>();

    /**默认数据提供者*/
    private DefaultDataProvider defaultProvider;

    @Override
    public boolean onCreate() {
        // The default provider is added directly rather than through loadProvider, so its path
        // exists even when the stored list is empty or every stored class fails to load.
        defaultProvider = new DefaultDataProvider(getContext());
        uriMatcher.addURI(buildAuthority(defaultProvider.getContext()), DefaultDataProvider.defaultName, DefaultDataProvider.defaultName.hashCode());
        providers.put(DefaultDataProvider.defaultName.hashCode(), defaultProvider);

        // Names saved by earlier insert calls are reloaded here, so registrations persist across
        // process restarts.
        List<String> providerNames = DatabaseHelper.getInstance(getContext()).getProviderNames();
        if (!ArrayUtils.isEmpty(providerNames)) {
            for (String providerName : providerNames) {
                loadProvider(providerName);
            }
        }

        return true;
    }

    /**
     * Forms the authority as the package name plus ".CommonDataProvider", for example
     * "com.example.app.CommonDataProvider". The first non-null context fixes the value for the
     * rest of the process. A null context only returns the cached value, which is still null if no
     * context was passed before.
     */
    public static String buildAuthority(Context context) {
        if (context == null) {
            return authority;
        }

        if (authority == null) {
            authority = context.getPackageName() + ".CommonDataProvider";
        }

        return authority;
    }

    /**
     * 根据类名加载数据提供者
     * @param providerClass 类名
     */
    private void loadProvider(String providerClass) {
        try {
            // A stored name must name a BaseDataProvider subclass with a public constructor taking
            // a Context. A missing class, a wrong type, an absent constructor or a throwing
            // constructor all land in the catch, and that name is skipped.
            Class<? extends BaseDataProvider> aClass = resolveProviderClass(providerClass);
            Constructor<? extends BaseDataProvider> constructor = aClass.getConstructor(Context.class);
            BaseDataProvider provider = constructor.newInstance(getContext());

            String[] allowedColumns = provider.getAllowedColumns();
            if (!ArrayUtils.isEmpty(allowedColumns)) {

                for (String allowedColumn : allowedColumns) {
                    if (!TextUtils.isEmpty(allowedColumn)) {
                        // The column name doubles as the URI path, and its hash code serves as the
                        // match id that findProvider looks up in providers. For example, a column
                        // "notes" becomes the path "notes" under the id "notes".hashCode(). Null
                        // or empty entries are skipped.
                        int id = allowedColumn.hashCode();
                        providers.put(id, provider);
                        uriMatcher.addURI(buildAuthority(provider.getContext()), allowedColumn, id);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据类名查找数据提供者类，不初始化该类
     * @param providerClass 类名
     * @return BaseDataProvider 的子类
     */
    private static Class<? extends BaseDataProvider> resolveProviderClass(String providerClass)
            throws ClassNotFoundException {
        // With initialize=false, the class is loaded without running its static initializers.
        // asSubclass throws ClassCastException when the class does not extend BaseDataProvider.
        Class<?> aClass = Class.forName(providerClass, false, CommonDataProvider.class.getClassLoader());
        return aClass.asSubclass(BaseDataProvider.class);
    }

    private static boolean isProviderClass(String providerClass) {
        // Any failure, including a null name, an unknown class or a class that is not a provider,
        // is reported as false, so insert stores only loadable provider types.
        try {
            resolveProviderClass(providerClass);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 向系统注册数据提供者
     * @param context 上下文对象
     * @param providerClass 提供者类
     * @param <T> 提供者类的类型
     */
    public static <T extends BaseDataProvider> void register(Context context,
            Class<T> providerClass) {
        // The class name travels under nameColumn. insert on the default path reads it back,
        // stores it and loads the provider at once.
        ContentValues values = new ContentValues();
        values.put(DatabaseHelper.nameColumn, providerClass.getName());
        context.getContentResolver().insert(DefaultDataProvider.buildContentUri(context, DefaultDataProvider.defaultName), values);
    }

    /**
     * 解除注册
     * @param context 上下文
     * @param providerClass 提供者类
     */
    public static <T extends BaseDataProvider> void unregister(Context context,
            Class<T> providerClass) {
        // The class name goes in the first selection argument, and the selection itself is unused.
        // Only the stored row is removed, so a provider that is already loaded keeps serving its
        // paths until onCreate runs again.
        context.getContentResolver()
                .delete(DefaultDataProvider.buildContentUri(context, DefaultDataProvider.defaultName),
                        null, new String[]{
                                providerClass.getName()
                        });
    }

    /**
     * 根据URI在匹配表中寻找对应的数据提供者
     * @param uri Content URI
     * @return 数据提供者
     */
    private BaseDataProvider findProvider(Uri uri) {
        // UriMatcher returns NO_MATCH (-1) for unknown URIs. Any id without an entry in providers,
        // including that one, yields defaultProvider.
        int match = uriMatcher.match(uri);
        BaseDataProvider baseDataProvider = providers.get(match);
        if (baseDataProvider == null) {
            return defaultProvider;
        }

        return baseDataProvider;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection,
            @Nullable String selection, @Nullable String[] selectionArgs,
            @Nullable String sortOrder) {
        return findProvider(uri).query(uri, projection, selection, selectionArgs, sortOrder);
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return findProvider(uri).getType(uri);
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        // A URI that resolves to the default provider, including any URI the matcher does not
        // know, is handled as a registration request rather than as data.
        if (findProvider(uri) instanceof DefaultDataProvider) {
            String name = values.getAsString(DatabaseHelper.nameColumn);
            // Only a name that resolves to a BaseDataProvider subclass is saved and loaded;
            // otherwise nothing changes.
            if (isProviderClass(name)) {
                DatabaseHelper.getInstance(getContext()).insertProvider(name);
                loadProvider(name);
            }
        } else {
            return findProvider(uri).insert(uri, values);
        }

        // Registration returns the default content URI whether or not the name was accepted.
        return BaseDataProvider.buildContentUri(getContext(), DefaultDataProvider.defaultName);
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        // On the default path, a delete unregisters the class named in selectionArgs[0], and the
        // count returned is 0.
        if (findProvider(uri) instanceof DefaultDataProvider) {
            if (selectionArgs != null && !TextUtils.isEmpty(selectionArgs[0])) {
                String name = selectionArgs[0];
                DatabaseHelper.getInstance(getContext()).removeProvider(name);
            }
        } else {
            return findProvider(uri).delete(uri, selection, selectionArgs);
        }

        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values,
            @Nullable String selection, @Nullable String[] selectionArgs) {
        return findProvider(uri).update(uri, values, selection, selectionArgs);
    }

    /**
     * 管理数据提供者数据库
     */
    static class DatabaseHelper extends SQLiteOpenHelper {

        private static final String idColumn = "_id";
        private static final String nameColumn = "_name";

        private static final String[] columns = {
                idColumn,
                nameColumn
        };

        private static final String tableName = "providers";
        private static final int dbVersion = 1;

        private static final String databaseName = "common_data.db";

        private static DatabaseHelper instance;

        /**
         * The read/write lock lets getProviderNames calls overlap one another. insertProvider and
         * removeProvider exclude each other and all reads.
         */
        private ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
        private Lock readLock = lock.readLock();
        private Lock writeLock = lock.writeLock();

        public DatabaseHelper(Context context) {
            super(context, databaseName, null, dbVersion);
        }

        /**
         * Builds one helper lazily, shared by every caller; only the first context passed is used.
         */
        public static DatabaseHelper getInstance(Context context) {
            if (instance == null) {
                synchronized (DatabaseHelper.class) {
                    if (instance == null) {
                        instance = new DatabaseHelper(context);
                    }
                }
            }

            return instance;
        }

        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + databaseName + ";");

            StringBuilder stringBuilder = new StringBuilder();
            // Names are NOT NULL and UNIQUE, so registering the same class twice still leaves a
            // single row.
            stringBuilder.append("CREATE TABLE ")
                    .append(tableName)
                    .append("(")
                    .append(idColumn).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                    .append(nameColumn).append(" TEXT NOT NULL UNIQUE")
                    .append(");");
            sqLiteDatabase.execSQL(stringBuilder.toString());
        }

        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

        }

        /**
         * 插入数据提供者
         * @param providerName 提供者名字
         */
        public void insertProvider(String providerName) {
            if (!TextUtils.isEmpty(providerName)) {
                try {
                    writeLock.lock();
                    SQLiteDatabase database = getWritableDatabase();
                    ContentValues values = new ContentValues();
                    values.put(nameColumn, providerName);
                    database.insertOrThrow(tableName, null, values);
                } catch (Exception e) {
                    // 插入失败（如名字已存在）时忽略
                } finally {
                    writeLock.unlock();
                }
            }
        }

        /**
         * 移除数据提供者
         * @param providerName 提供者名字
         */
        public void removeProvider(String providerName) {
            if (!TextUtils.isEmpty(providerName)) {
                try {
                    writeLock.lock();
                    SQLiteDatabase readableDatabase = getWritableDatabase();

                    readableDatabase
                            .delete(tableName, nameColumn + "=?", new String[] {
                                    providerName
                            });
                } finally {
                    writeLock.unlock();
                }
            }
        }

        /**
         * 获取所有的提供者名字
         * @return 所有的提供者名字
         */
        public List<String> getProviderNames() {
            // Rows are read in table order, and null or empty names are dropped. The result may be
            // shorter than the row count, but it is never null.
            List<String> result = new ArrayList<>();
            try {
                readLock.lock();
                SQLiteDatabase readableDatabase = getReadableDatabase();
                Cursor query = readableDatabase
                        .query(tableName, columns, null, null, null, null, null);

                if (query != null) {
                    if (query.moveToFirst()) {
                        do {
                            int index = query.getColumnIndex(nameColumn);
                            String name = query.getString(index);

                            if (!TextUtils.isEmpty(name)) {
                                result.add(name);
                            }
                        } while (query.moveToNext());
                    }

                    query.close();
                }
            } finally {
                readLock.unlock();
            }

            return result;
        }
    }

    /**
     * Serves only the registration path. Its data methods return null or 0, so queries, updates
     * and type lookups that fall back here yield no data.
     */
    static class DefaultDataProvider extends BaseDataProvider {

        public final static String defaultName = "default";

        public DefaultDataProvider(
                Context context) {
            super(context);
        }

        @Override
        public String[] getAllowedColumns() {
            return new String[] {
                    defaultName
            };
        }

        @Override
        public Cursor query(@NonNull Uri uri, @Nullable String[] projection,
                @Nullable String selection, @Nullable String[] selectionArgs,
                @Nullable String sortOrder) {
            return null;
        }

        @Override
        public String getType(@NonNull Uri uri) {
            return null;
        }

        @Override
        public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
            return null;
        }

        @Override
        public int delete(@NonNull Uri uri, @Nullable String where, @Nullable String[] whereArgs) {
            return 0;
        }

        @Override
        public int update(@NonNull Uri uri, @Nullable ContentValues values,
                @Nullable String where, @Nullable String[] whereArgs) {
            return 0;
        }
    }

}
