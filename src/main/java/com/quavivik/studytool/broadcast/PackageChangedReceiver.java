/*
 * Reacts to app install and removal broadcasts. It works out the affected package name, notifies
 * CallbackManager listeners, and refreshes every grid and horizontal study-tool cell registered
 * for that package in StudyToolDownloadHelper's per-group maps. It then deletes both cached APK
 * variants for that package from the study tool directory. Download-complete broadcasts are also
 * accepted, but only a missing download id is acted on, by logging it.
 */
package com.quavivik.studytool.broadcast;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quavivik.studytool.view.StudyToolGridItem;
import com.quavivik.studytool.view.StudyToolHorizontalItem;

import java.util.Map;

import app.core.CallbackManager;
import app.core.FileUtils3;
import app.core.Logger;
import app.core.StudyToolConstants;
import app.core.StudyToolDownloadHelper;

public class PackageChangedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        // Both actions are handled alike, because a cell must redraw its state whether its app
        // appeared or disappeared.
        if (Intent.ACTION_PACKAGE_ADDED.equalsIgnoreCase(action) || Intent.ACTION_PACKAGE_REMOVED.equalsIgnoreCase(action)) {
            if (intent.getData() != null && intent.getData().toString() != null) {
                String packageName = intent.getData()
                        .getScheme();  // scheme of the data uri, e.g. package
                // The data URI has the form scheme:package, so skipping the scheme and its colon
                // leaves the package; for "package:com.example.app" the scheme length is 7 and
                // substring(8) yields "com.example.app".
                final String appPkg = intent.getData().toString().substring(packageName.length() + 1);

                CallbackManager.getInstance().dispatch(appPkg);
                // Each map value maps package names to the cells of one group, so every group
                // holding a cell for this package gets that cell refreshed.
                for (Map.Entry<String, Map<String, StudyToolGridItem>> entry : StudyToolDownloadHelper.gridItemsByGroup
                    .entrySet()) {
                    System.out.println("Key = " + entry.getKey() + ", Value = " + entry.getValue());
                    StudyToolGridItem item = entry.getValue().get(appPkg);
                    if (item != null) {
                        item.refresh();
                    }
                }

                for (Map.Entry<String, Map<String, StudyToolHorizontalItem>> entry : StudyToolDownloadHelper.horizontalItemsByGroup
                    .entrySet()) {
                    System.out.println("Key = " + entry.getKey() + ", Value = " + entry.getValue());
                    StudyToolHorizontalItem item = entry.getValue().get(appPkg);
                    if (item != null) {
                        item.refresh();
                    }
                }
                // Both APK file names, for types 1 and 0, are removed so that no stale download
                // remains after the change.
                FileUtils3.deleteFile(
                    StudyToolConstants.STUDY_TOOL_DIR + StudyToolDownloadHelper.getApkFileName(context, appPkg, 1));
                FileUtils3.deleteFile(
                    StudyToolConstants.STUDY_TOOL_DIR + StudyToolDownloadHelper.getApkFileName(context, appPkg, 0));
            }
        } else if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
            // When the extra is absent the default -1 is returned, which is the only case handled
            // here.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (downloadId == -1) {
                Logger.log("downloadId = -1");
            }
        }
    }

}
