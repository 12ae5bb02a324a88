/*
 * loadStudyConfig asks DownloadManager for the "study.json" config. Its callback parses the
 * result's title into ConfigHolder2 and keeps the AppConfig2 in a static field. Until that
 * arrives, getApkUrl and getApkFileName return null. getApkUrl looks in the StudyTool items when
 * type equals TYPE_ID_ONE and in the StudyToolHome items for any other type, matching each item's
 * id against the package name. The other checks work on the file system and the package manager
 * only.
 */
package app.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.quavivik.doraemon.logic.HJKitResourceType;
import com.quavivik.studytool.view.StudyToolGridItem;
import com.quavivik.studytool.view.StudyToolHorizontalItem;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Downloads of the recommended study apps. The apps and their download urls come from the study
 * tool config ("study.json"): type 0 is the horizontal list, type 1 the grid. The items on screen
 * are kept by group and package, so that a finished download or an installed app updates them.
 */
public final class StudyToolDownloadHelper {

    /**
     * The outer key is the group, and the inner key is the package name of the item shown for it.
     */
    public static final Map<String, Map<String, StudyToolGridItem>> gridItemsByGroup = new HashMap<>();
    public static final Map<String, Map<String, StudyToolHorizontalItem>> horizontalItemsByGroup = new HashMap<>();

    private static ConfigHolder2.AppConfig2 studyConfig;

    private StudyToolDownloadHelper() {
    }

    /** Loads the study tool config, for the download urls. */
    public static void loadStudyConfig(Context context) {
        KitResource configTask = new KitResource("study.json", HJKitResourceType.CONFIG);
        DownloadManager.getInstance().loadWithCallback(context, configTask, new DownloadManager.ResourceLoadCallback() {
            @Override
            public <D extends ConfigResult> void onLoaded(D data) {
                ConfigHolder2 holder = JsonUtils.fromJson(((PushData) data).getTitle(), ConfigHolder2.class);
                // If the parse fails or the config has no body, the config already loaded stays in
                // use.
                if (holder != null && holder.getConfig() != null) {
                    studyConfig = holder.getConfig();
                }
            }
        });
    }

    /** The download url of the app in the config of the given type, or null when it has none. */
    public static String getApkUrl(Context context, String packageName, int type) {
        if (studyConfig == null) {
            return null;
        }
        if (type == StudyToolConstants.TYPE_ID_ONE) {
            if (studyConfig.getStudyTool() != null) {
                // The first item whose id equals the package name wins. A package that isn't
                // listed falls through to null.
                for (ConfigHolder2.AppConfig2.StudyTool.StudyToolItem item : studyConfig.getStudyTool().getItems()) {
                    if (TextUtils.equals(item.getId(), packageName)) {
                        return item.getUrl();
                    }
                }
            }
        } else if (studyConfig.getStudyToolHome() != null) {
            List<ConfigHolder2.AppConfig2.StudyToolHome.HomeItem> items = studyConfig.getStudyToolHome().getItems();
            for (ConfigHolder2.AppConfig2.StudyToolHome.HomeItem item : items) {
                if (TextUtils.equals(item.getId(), packageName)) {
                    return item.getUrl();
                }
            }
        }
        return null;
    }

    /** The name the apk is saved under: the last part of its url. */
    public static String getApkFileName(Context context, String packageName, int type) {
        // With no url known, getFileName gets null and returns it, so the name is null too.
        return StringUtils6.getFileName(getApkUrl(context, packageName, type));
    }

    public static boolean isApkDownloaded(String apkPath) {
        File file = new File(apkPath);
        // A zero-length file, such as a download that has just started, counts as not downloaded.
        return file.isFile() && file.length() > 0;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flags 0 asks only for basic package info. A package that isn't installed throws
            // NameNotFoundException, which becomes false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
