/*
 * Hosts LeftMenuFragment in a bare FragmentActivity and fakes installs through Robolectric's
 * package manager shadow, so a tool counts as installed only after install(). Each click on a tool
 * cell is judged by the next started activity and by any dialog that appears. A tool installed
 * after the fragment is built is only noticed once the package-added broadcast reaches
 * PackageChangedReceiver and the looper is idled.
 */
package com.quavivik.studytool.layoutview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import com.quavivik.framework.studytool.R;
import com.quavivik.normandy.app.setting.LeftMenuFragment;
import com.quavivik.studytool.broadcast.PackageChangedReceiver;
import com.quavivik.studytool.view.StudyToolHorizontalItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The drawer's study tools: an installed tool opens by its scheme, another offers its download and opens once installed. */
@RunWith(RobolectricTestRunner.class)
public class StudyToolHorizontalTest {

    @Test
    public void installedToolOpensAndAnotherDownloadsUntilInstalled() {
        // Installed before the fragment is built, so the first layout already sees dict as
        // present.
        install("dict");
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new LeftMenuFragment()).commitNow();
        ShadowLooper.idleMainLooper();
        StudyToolHorizontalItem dict = activity.findViewById(R.id.hiv1);
        StudyToolHorizontalItem words = activity.findViewById(R.id.hiv2);

        dict.performClick();
        assertEquals("quavivikdict://", shadowOf(activity).getNextStartedActivity().getDataString());

        words.performClick();
        // With words missing, nothing starts and a dialog appears instead; it is dismissed before
        // words gets installed.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNotNull(ShadowDialog.getLatestDialog());
        ShadowDialog.getLatestDialog().dismiss();

        install("words");
        // The system's package broadcast, sent to the receiver the manifest declares.
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:words"))
                .setClass(activity, PackageChangedReceiver.class));
        // The broadcast is delivered on the main looper, so the looper must be idled before the
        // click.
        ShadowLooper.idleMainLooper();
        words.performClick();
        assertEquals("quavivikwords://", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void everyCellOfAToolOpensItOnceInstalled() {
        // Here the fragment is built before any install, so the cells can only learn about dict
        // from the broadcast.
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new LeftMenuFragment()).commitNow();
        ShadowLooper.idleMainLooper();

        install("dict");
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:dict"))
                .setClass(activity, PackageChangedReceiver.class));
        ShadowLooper.idleMainLooper();
        // Two tools fill four cells: the first tool stands in cells 1, 3 and 4.
        for (int cell : new int[] {R.id.hiv1, R.id.hiv3, R.id.hiv4}) {
            activity.findViewById(cell).performClick();
            assertEquals("quavivikdict://", shadowOf(activity).getNextStartedActivity().getDataString());
        }
    }

    /**
     * A PackageInfo with only the package name set is enough for these tests to count the tool as
     * installed.
     */
    private static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}
