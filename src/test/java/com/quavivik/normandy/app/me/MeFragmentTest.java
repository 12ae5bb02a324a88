package com.quavivik.normandy.app.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivik.hjaudioplayer.service.AudioPlayService;
import com.quavivik.hsview.SlideSwitch;
import com.quavivik.normandy.R;
import com.quavivik.normandy.app.setting.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import com.quavivik.zxing.activity.CaptureActivity;

import app.core.TaskSchemeHelper;

/** Settings: the switches are kept and read back; a scanned task QR code opens that task's lesson menu. */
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
        switchOf(settings, R.string.me_listening_mobile_option).performClick();
        switchOf(settings, R.string.me_download_mobile_option).performClick();
        switchOf(settings, R.string.me_exercise_sound_switch).performClick();

        Activity again = Robolectric.setupActivity(SettingActivity.class);
        assertTrue(switchOf(again, R.string.me_listening_mobile_option).isOpen());
        assertTrue(switchOf(again, R.string.me_download_mobile_option).isOpen());
        assertFalse(switchOf(again, R.string.me_exercise_sound_switch).isOpen());
    }

    @Test
    public void scannedTaskCodeOpensTheTask() {
        Activity settings = Robolectric.setupActivity(SettingActivity.class);
        ListView list = settings.findViewById(R.id.setting_me_fragment);
        View row = rowOf(settings, R.string.app_qrcode);
        list.performItemClick(row, list.getPositionForView(row), 0);

        Intent scan = shadowOf(settings).getNextStartedActivity();
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        capture.onDecoded("https://m.example.com/task-outline/12345?from=qr");
        ShadowLooper.idleMainLooper();

        Intent open = shadowOf(settings).getNextStartedActivity();
        assertEquals(TaskSchemeHelper.companion.getLessonMenuScheme("12345"), open.getDataString());
    }

    private static SlideSwitch switchOf(Activity activity, int title) {
        return rowOf(activity, title).findViewById(R.id.slide_switch);
    }

    private static View rowOf(Activity activity, int title) {
        // The fragment tag gives the fragment's list its own id.
        ListView list = activity.findViewById(R.id.setting_me_fragment);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView text = row.findViewById(R.id.setting_list_item_title);
            if (text != null && activity.getString(title).contentEquals(text.getText())) {
                return row;
            }
        }
        throw new AssertionError("no row " + activity.getString(title));
    }
}
