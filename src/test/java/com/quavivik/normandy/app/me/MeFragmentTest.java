/*
 * Exercises the settings screen of SettingActivity. It checks that switch states survive into a
 * fresh activity and that rows show the cache size and the version. It also clears the image disk
 * cache through a confirm dialog, tests the launch-tab switch's effect on MainActivity, and
 * follows a scanned QR code to a task's lesson menu. rowOf finds a row by its title string, and
 * switchOf and subtitleOf read the switch or subtitle inside that row. Before every test a freshly
 * created player service is bound.
 */
package com.quavivik.normandy.app.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivik.hjaudioplayer.PlayControl;
import com.quavivik.hjaudioplayer.service.AudioPlayService;
import com.quavivik.hsview.SlideSwitch;
import com.quavivik.imagerequest.HJImageLoader;
import com.quavivik.normandy.R;
import com.quavivik.normandy.app.discover.DiscoverFragment;
import com.quavivik.normandy.app.main.MainActivity;
import com.quavivik.normandy.app.setting.SettingActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.quavivik.zxing.activity.CaptureActivity;

import app.core.AccountManager3;
import app.core.AccountObserver;
import app.core.TaskSchemeHelper;
import android.view.ViewGroup;
import stubserver.StubServer;

/** Settings: the switches are kept and read back; "Clear cache" shows and empties the image cache; a scanned task QR code opens that task's lesson menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MeFragmentTest {

    @Before
    public void bindPlayer() {
        // The player service binds as on a device.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), AudioPlayService.class),
                Robolectric.setupService(AudioPlayService.class).onBind(null));
    }

    @Test
    public void switchesAreKeptAndReadBack() {
        Activity settings = Robolectric.setupActivity(SettingActivity.class);
        // Each click is saved; a second SettingActivity, built from scratch, must read the saved
        // states back.
        switchOf(settings, R.string.me_listening_mobile_option).performClick();
        switchOf(settings, R.string.me_download_mobile_option).performClick();
        switchOf(settings, R.string.me_exercise_sound_switch).performClick();

        Activity again = Robolectric.setupActivity(SettingActivity.class);
        // After one click each, the first two switches read open and the third reads closed.
        assertTrue(switchOf(again, R.string.me_listening_mobile_option).isOpen());
        assertTrue(switchOf(again, R.string.me_download_mobile_option).isOpen());
        assertFalse(switchOf(again, R.string.me_exercise_sound_switch).isOpen());
    }

    @Test
    public void rowsShowTheCacheSizeAndTheVersion() {
        Activity settings = Robolectric.setupActivity(SettingActivity.class);
        // An empty cache reads 0KB, without the decimal place that a non-empty size carries.
        assertEquals("0KB", subtitleOf(settings, R.string.self_clear_cache));
        assertEquals("2.16.7", subtitleOf(settings, R.string.about_quavivik));
    }

    @Test
    public void clearCacheRowShowsTheDiskCacheOnceAndEmptiesIt() throws Exception {
        File dir = HJImageLoader.getDiskCacheDir();
        File a = new File(dir, "a"), b = new File(dir, "b");
        // The two files hold 300 and 212 KiB, 524288 bytes in all, which the row shows as 512.0KB:
        // bytes divided by 1024, with one decimal place.
        Files.write(a.toPath(), new byte[300 * 1024]);
        Files.write(b.toPath(), new byte[212 * 1024]);
        Activity settings = Robolectric.setupActivity(SettingActivity.class);
        assertEquals("512.0KB", subtitleOf(settings, R.string.self_clear_cache));

        ListView list = settings.findViewById(R.id.setting_me_fragment);
        View row = rowOf(settings, R.string.self_clear_cache);
        // The click goes through the list with the row's own position, as a tap would, so the
        // list's item-click handling runs.
        list.performItemClick(row, list.getPositionForView(row), 0);
        // right_button confirms the dialog; the idle lets the clear run and the row refresh.
        ShadowDialog.getLatestDialog().findViewById(R.id.right_button).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("0KB", subtitleOf(settings, R.string.self_clear_cache));
        assertFalse(a.exists() || b.exists());
    }

    @Test
    public void launchTabSwitchChoosesTheTabTheMainScreenOpens() throws Exception {
        // This test builds the main screen, so it runs the stub server for it.
        StubServer server = StubServer.startForApp();
        Activity settings = Robolectric.setupActivity(SettingActivity.class);
        SlideSwitch launchTab = switchOf(settings, R.string.me_launcher_subscribe_tab_switch);
        // The launch-tab switch starts open; one click flips it.
        assertTrue(launchTab.isOpen());
        launchTab.performClick();

        // Built with no intent, as a plain launch.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        Fragment shown = null;
        for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            // Counts only fragments that are added and not hidden, leaving out the drawer's
            // fragment in main_left_menu; the last match is the tab that is showing.
            if (f.isAdded() && !f.isHidden() && f.getId() != R.id.main_left_menu) shown = f;
        }
        assertTrue(String.valueOf(shown), shown instanceof DiscoverFragment);
        forgetObservers(main.get().getWindow().getDecorView());
        main.pause().stop().destroy();
        // The main screen binds the player to this test's service; later tests bind their own.
        Field service = PlayControl.class.getDeclaredField("mPlayService");
        service.setAccessible(true);
        service.set(PlayControl.getInstance(), null);
        server.stop();
    }

    @Test
    public void scannedTaskCodeOpensTheTask() {
        Activity settings = Robolectric.setupActivity(SettingActivity.class);
        ListView list = settings.findViewById(R.id.setting_me_fragment);
        View row = rowOf(settings, R.string.app_qrcode);
        // The QR row starts the scanner; its recorded intent builds CaptureActivity.
        list.performItemClick(row, list.getPositionForView(row), 0);

        Intent scan = shadowOf(settings).getNextStartedActivity();
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        // The decoded link carries the task id 12345 in its path; the assertion below requires the
        // lesson-menu scheme for that id alone, with the query left out.
        capture.onDecoded("https://m.example.com/task-outline/12345?from=qr");
        ShadowLooper.idleMainLooper();

        Intent open = shadowOf(settings).getNextStartedActivity();
        assertEquals(TaskSchemeHelper.companion.getLessonMenuScheme("12345"), open.getDataString());
    }

    /**
     * Returns the SlideSwitch inside the row whose title is this string resource.
     */
    private static SlideSwitch switchOf(Activity activity, int title) {
        return rowOf(activity, title).findViewById(R.id.slide_switch);
    }

    private static String subtitleOf(Activity activity, int title) {
        TextView subtitle = rowOf(activity, title).findViewById(R.id.setting_list_item_subtitle);
        // A hidden subtitle fails here instead of returning text that is not shown.
        assertEquals(View.VISIBLE, subtitle.getVisibility());
        return subtitle.getText().toString();
    }

    /** The main screen's views stay account observers for the process's life; later tests must not hear them. */
    private static void forgetObservers(View view) {
        // Walks the tree depth first; a view that is both an observer and a group is removed and
        // its children are still visited.
        if (view instanceof AccountObserver) AccountManager3.INSTANCE.removeObserver((AccountObserver) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) forgetObservers(((ViewGroup) view).getChildAt(i));
        }
    }

    private static View rowOf(Activity activity, int title) {
        // The fragment tag gives the fragment's list its own id.
        ListView list = activity.findViewById(R.id.setting_me_fragment);
        // Only rows the list has laid out exist as children. The class therefore runs on a
        // 2000dp-tall screen, which keeps every settings row laid out.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView text = row.findViewById(R.id.setting_list_item_title);
            // contentEquals compares against whatever CharSequence the TextView holds, styled or
            // not. If no title matches, the AssertionError names the missing title.
            if (text != null && activity.getString(title).contentEquals(text.getText())) {
                return row;
            }
        }
        throw new AssertionError("no row " + activity.getString(title));
    }
}
