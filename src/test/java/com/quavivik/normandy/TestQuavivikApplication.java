/*
 * Prepares the app before its own start and undoes each test's leftovers at the end. onCreate
 * writes a fixed device id, maps the player service to an in-process binder and sets the HTTP
 * client's retries and timeout to 0 before QuavivikApplication starts. The lifecycle callbacks
 * record each activity's state in open, and onTerminate uses those states to take every screen
 * back down, then turns ButterKnife clicks back on and logs out.
 */
package com.quavivik.normandy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.os.Bundle;
import android.provider.Settings;

import com.quavivik.hjaudioplayer.service.AudioPlayService;

import butterknife.internal.DebouncingOnClickListener;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowInstrumentation;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

import app.core.AccountManager2;
import app.core.AsyncHttpProvider;
import app.core.LoadingDialogManager;

/**
 * Robolectric's application for every test (it picks "Test" + the manifest's class): the player service that
 * the app binds at start answers with its in-process binder, and the device has an id, as on a device.
 * Screens a test leaves open are closed when it ends, and a user it left logged in logs out, so their
 * account and broadcast listeners don't hear the next tests; clicks are on again for the next test.
 */
public class TestQuavivikApplication extends QuavivikApplication {
    /**
     * Maps each live activity to "created", "started" or "resumed"; a pause falls back to
     * "started", a stop to "created", and destroy removes the entry, while insertion order keeps
     * screens in the order they were created.
     */
    private final Map<Activity, String> open = new LinkedHashMap<>();

    @Override
    public void onCreate() {
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, AudioPlayService.class),
                Robolectric.setupService(AudioPlayService.class).onBind(null));
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) { open.put(a, "created"); }
            public void onActivityStarted(Activity a) { open.put(a, "started"); }
            public void onActivityResumed(Activity a) { open.put(a, "resumed"); }
            public void onActivityPaused(Activity a) { open.put(a, "started"); }
            public void onActivityStopped(Activity a) { open.put(a, "created"); }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) { open.remove(a); }
        });
        // The app's HTTP client waits between retries with SystemClock.sleep, which moves Robolectric's clock (past
        // the app's delayed start); a test's start-up checks go out before its stand-in is up: one try each.
        new AsyncHttpProvider() {
            { getClient().setMaxRetriesAndTimeout(0, 0); }
        };
        // Runs last, so the app's start finds the id, the binding and the retry setting already in
        // place.
        super.onCreate();
    }

    @Override
    public void onTerminate() {
        // The app's one loading dialog is static and outlives its screen: close it while that screen is still open.
        LoadingDialogManager.getInstance().dismiss();
        // Iterates over a copy, because destroying an activity fires onActivityDestroyed, which
        // removes from open mid-loop; a "resumed" screen gets pause, stop and destroy, a "started"
        // one stop and destroy, a "created" one only destroy.
        for (Map.Entry<Activity, String> screen : new LinkedHashMap<>(open).entrySet()) {
            Activity activity = screen.getKey();
            try {
                if (screen.getValue().equals("resumed")) {
                    ShadowInstrumentation.getInstrumentation().callActivityOnPause(activity);
                }
                if (!screen.getValue().equals("created")) {
                    ShadowInstrumentation.getInstrumentation().callActivityOnStop(activity);
                }
                ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(activity);
            } catch (RuntimeException e) {
                // A screen that throws is logged and skipped, so the remaining screens still
                // close.
                System.err.println("closing " + screen.getKey() + ": " + e);
            }
        }
        try {
            // A ButterKnife click turns clicks back on with a post that the test's end drops: run it, as the next frame would.
            Field enableAgain = DebouncingOnClickListener.class.getDeclaredField("ENABLE_AGAIN");
            enableAgain.setAccessible(true);
            ((Runnable) enableAgain.get(null)).run();
        } catch (ReflectiveOperationException e) {
            // A missing or renamed field fails loudly instead of leaving clicks off for the next
            // tests.
            throw new IllegalStateException(e);
        }
        if (AccountManager2.getInstance().isLogin()) {
            AccountManager2.getInstance().logout(this);
        }
        super.onTerminate();
    }
}
