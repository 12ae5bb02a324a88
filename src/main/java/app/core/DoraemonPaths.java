/*
 * Builds string keys and paths for a KitResource from its type and path: the files/doraemon
 * directory, a relative plugin path, and cache keys for asset history, data history and the
 * current plugin and type. Most methods return an empty string for null input instead of throwing.
 */
package app.core;

import android.content.Context;
import android.support.annotation.NonNull;

import java.io.File;

public class DoraemonPaths {
    public static final String TYPE_KEY = "type";
    private static final String SEPARATOR = "_";
    /**
     * 当前使用的插件的key
     */
    @NonNull
    public static String getCurrentPluginKey(KitResource resource) {
        // This method has no null check, so a null resource or type throws. Example: type FOO with
        // lowercase path "a/b" gives "current_doraemon_foo_a/b", the same as getCurrentKey.
        return "current_doraemon_" + resource.getType().name().toLowerCase() + SEPARATOR + resource.getLowerCasePath();
    }

    /**
     * 获取Doraemon存放的目录(files/doraemon)
     */
    @NonNull
    public static String getDoraemonDir(Context context) {
        if (context == null)
            return "";
        return context.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + "doraemon";
    }

    /**
     * 获取资源的相对路径(doraemon/类型/路径)
     */
    @NonNull
    public static String getPluginPath(KitResource res) {
        if (res == null) {
            return "";
        }
        // Unlike the keys, this writes the type via toString() without lowercasing it, and only
        // res itself is checked for null.
        return "doraemon" + File.separator + res.getType().toString() + File.separator + res.getLowerCasePath();
    }

    /**
     * 获得资源历史的缓存key
     */
    public static String getAssetHistoryName(KitResource res) {

        if (res == null || res.getType() == null)
            return "";

        // Uses the raw getPath() rather than the lowercased one, with no separator. Example: type
        // FOO and path "x" give "fooxasset_history".
        return res.getType().name().toLowerCase() + res.getPath() + "asset_history";
    }

    /**
     * 获得数据历史的缓存key
     */
    public static String getDataHistoryName(KitResource res) {
        if (res == null || res.getType() == null)
            return "";
        return res.getType().name().toLowerCase() + res.getPath() + "data_history";
    }

    /**
     * 获得当前正在使用的类型的key
     */
    public static String getCurrentTypeKey(KitResource res) {
        if (res == null || res.getType() == null)
            return "";
        // Equals getCurrentKey with TYPE_KEY appended. Example: "current_doraemon_foo_a/b" becomes
        // "current_doraemon_foo_a/btype".
        return "current_doraemon_" + res.getType().name().toLowerCase() + SEPARATOR + res.getLowerCasePath() + TYPE_KEY;
    }

    /**
     * 获得当前正在使用的plugin的key
     */
    public static String getCurrentKey(KitResource res) {
        if (res == null || res.getType() == null)
            return "";
        return "current_doraemon_" + res.getType().name().toLowerCase() + SEPARATOR + res.getLowerCasePath();
    }
}
