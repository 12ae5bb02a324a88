/*
 * Reads the VersionInfo passed in the "version" extra and shows an update dialog. The activity
 * finishes at once when the extra or its data is missing. For a forced upgrade the dialog cannot
 * be cancelled and has no ignore button. Any dismissal finishes the activity. "Update now" starts
 * the download service by class name with the "downLoadUrl" extra, and "ignore" saves the version
 * number in VersionStore.
 */
package com.quavivik.framework.automaticupdate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.quavivik.framework.automaticupdate.model.VersionInfo;
import com.quavivik.normandy.R;

import app.core.VersionStore;

/**
 * Offers the newer version UpdateChecker2 found: "update now" hands its url to the download
 * service; "ignore" (not offered for a forced upgrade) keeps that version from being offered again.
 */
public class UpgradeActivity extends Activity {
    /**
     * The service is named by a string, so Intent.setClassName resolves it at run time in this
     * app's package context.
     */
    static final String VERSION_SERVICE = "com.quavivik.framework.automaticupdate.service.VersionService";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final VersionInfo version = (VersionInfo) getIntent().getSerializableExtra("version");
        // Finishing here means the activity never shows an empty dialog.
        if (version == null || version.data == null) {
            finish();
            return;
        }
        // A null version name becomes an empty string in the formatted title.
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.version_update_title, version.data.ver_name == null ? "" : version.data.ver_name))
                .setMessage(version.data.description)
                .setCancelable(!version.data.force_upgrade)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                })
                .setPositiveButton(R.string.version_update_update_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the download URL is passed; the service is started and the dialog
                        // then closes.
                        startService(new Intent().setClassName(UpgradeActivity.this, VERSION_SERVICE)
                                .putExtra("downLoadUrl", version.data.url));
                    }
                });
        if (!version.data.force_upgrade) {
            builder.setNegativeButton(R.string.version_update_ignore, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Stores the version number, not the name; VersionStore is created for this
                    // one write.
                    new VersionStore(UpgradeActivity.this).setVersion(version.data.ver);
                }
            });
        }
        builder.show();
    }
}
