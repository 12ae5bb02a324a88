package app.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.quavivik.common.CommonDataProvider;

/**
 * providers base class with local data query interface
 */
public abstract class BaseDataProvider {

    /**
     * Kept for subclasses and returned by getContext.
     */
    protected Context context;

    public BaseDataProvider(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public static Uri buildContentUri(Context context, String path) {
        if (!TextUtils.isEmpty(path)) {
            return Uri.parse("content://" + CommonDataProvider.buildAuthority(context) + "/" +
                    path);
        }
        return null;
    }

    /**
     * implement this to query cursor
     */
    public abstract Cursor query(@NonNull Uri uri, @Nullable String[] projection,
                                  @Nullable String selection, @Nullable String[]
                                          selectionArgs,
                                  @Nullable String sortOrder);

    /**
     * implement this to return mime type
     */
    public abstract String getType(@NonNull Uri uri);

    /**
     * implement this to process update request
     */
    public abstract int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String
            selection, @Nullable String[] selectionArgs);

    /**
     * implement this to process delete request
     */
    public abstract int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[]
            selectionArgs);

    /**
     * implement this to process insert request
     */
    public abstract Uri insert(@NonNull Uri uri, @Nullable ContentValues values);

    /**
     * implement this to return the allowed columns
     */
    @NonNull
    public abstract String[] getAllowedColumns();
}
