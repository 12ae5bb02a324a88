/*
 * Tests the About screen's version label and its update check against a StubServer whose
 * UpdatePart sets the latest version for the package name. check clicks list row 0 and waits up to
 * 30 tries of 100 ms for an activity start, returning null if none comes. An equal version code
 * must bring no offer, while current + 1 brings an intent carrying a VersionInfo. The download
 * test follows that intent through the dialog's positive button to VersionService and waits for
 * the apk file on external storage; the last test drives UpdateChecker2 directly against an older
 * server version.
 */
package com.quavivik.normandy.app.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivik.framework.automaticupdate.UpgradeActivity;
import com.quavivik.framework.automaticupdate.model.VersionInfo;
import com.quavivik.framework.automaticupdate.service.VersionService;
import com.quavivik.normandy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

import app.core.AppUtils2;
import app.core.BuildConfig;
import app.core.DeviceInfo2;
import app.core.UpdateChecker2;
import stubserver.StubServer;
import stubserver.UpdatePart;

/** "Check for a new version" on the About screen offers a newer version (not the same one) and downloads it. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void versionIsTheBuildsVersion() {
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        // The label joins version name and code with an underscore, for example name 1.2 and code
        // 5 give 1.2_5.
        assertEquals(BuildConfig.VERSION_NAME + "_" + BuildConfig.VERSION_CODE,
                ((TextView) about.findViewById(R.id.about_quavivik_version_name)).getText().toString());
    }

    @Test
    public void newerVersionIsOfferedAndDownloaded() throws Exception {
        StubServer server = StubServer.startForApp();
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        int current = DeviceInfo2.getVersionCode(about);
        String alias = about.getPackageName();

        server.part(UpdatePart.class).setLatest(alias, current, "same", server.getUrl() + "/same.apk");
        // The same code as installed must bring no offer, so check runs its full wait and returns
        // null.
        assertNull(check(about));

        server.part(UpdatePart.class).setLatest(alias, current + 1, "9.9", server.getUrl() + "/upgrade/apk/new");
        Intent offer = check(about);
        // The offer's VersionInfo carries the server's version code, here current + 1.
        assertEquals(current + 1, ((VersionInfo) offer.getSerializableExtra("version")).data.ver);

        // "Update now" hands the url to the download service, which saves the file for the installer.
        Robolectric.buildActivity(UpgradeActivity.class, offer).setup();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Started services are queued in start order, so earlier ones have to be read past.
        Intent download = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // the app's start also started the push service (with its push registration id)
        while (!VersionService.class.getName().equals(download.getComponent().getClassName())) {
            download = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        // External storage is marked mounted before the service starts, since the file is saved
        // there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // startCommand(0, 1) delivers the download intent with flags 0 and start id 1.
        Robolectric.buildService(VersionService.class, download).create().startCommand(0, 1);
        File apk = new File(Environment.getExternalStorageDirectory(), AppUtils2.getApkFileName(about));
        // Polls up to 100 times at 100 ms until the file has bytes; its content must then read
        // exactly apk new.
        for (int i = 0; i < 100 && apk.length() == 0; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("apk new", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
        server.stop();
    }

    @Test
    public void aSilentCheckWithTheServerListingAnOlderVersionSaysTheAppIsLatest() throws Exception {
        StubServer server = StubServer.startForApp();
        android.app.Application app = RuntimeEnvironment.getApplication();
        server.part(UpdatePart.class).setLatest(app.getPackageName(), DeviceInfo2.getVersionCode(app) - 1, "old", server.getUrl() + "/upgrade/apk/old");
        // The slot starts null, so null means the callback has not fired; the loop waits up to 100
        // tries of 50 ms.
        Boolean[] latest = new Boolean[1];
        new UpdateChecker2(app, android.R.drawable.stat_sys_download, "app")
                .checkUpgradeWithCallback(app.getPackageName(), (isLatest, version) -> latest[0] = isLatest);
        for (int i = 0; i < 100 && latest[0] == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // The server is stopped before the assert, so it shuts down even when the assert fails.
        server.stop();
        assertEquals(Boolean.TRUE, latest[0]);
    }

    private static Intent check(AboutActivity about) throws InterruptedException {
        ListView list = about.findViewById(R.id.about_quavivik_listview);
        // Row 0 is clicked with position 0 and id 0.
        list.performItemClick(list.getChildAt(0), 0, 0);
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            // The first activity the app starts after the click is returned; the tests expect it
            // to be the upgrade offer.
            Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) return next;
        }
        return null;
    }
}
