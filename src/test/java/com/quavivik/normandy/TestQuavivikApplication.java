package com.quavivik.normandy;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.provider.Settings;

import com.quavivik.hjaudioplayer.service.AudioPlayService;

import org.robolectric.Robolectric;

/**
 * Robolectric's application for every test (it picks "Test" + the manifest's class): the player service that
 * the app binds at start answers with its in-process binder, and the device has an id, as on a device.
 */
public class TestQuavivikApplication extends QuavivikApplication {
    @Override
    public void onCreate() {
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, AudioPlayService.class),
                Robolectric.setupService(AudioPlayService.class).onBind(null));
        super.onCreate();
    }
}
