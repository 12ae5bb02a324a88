package com.quavivik.normandy.app.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.ListView;

import com.quavivik.framework.automaticupdate.UpgradeActivity;
import com.quavivik.framework.automaticupdate.model.VersionInfo;
import com.quavivik.normandy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import app.core.AppContext;
import app.core.AppContextHolder;
import app.core.DeviceInfo2;
import stubserver.StubServer;
import stubserver.UpdatePart;

/** "Check for a new version" on the About screen asks the server and offers a newer version; the same version is not offered. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void newerVersionIsOfferedSameVersionIsNot() throws Exception {
        StubServer server = StubServer.startForApp();
        AppContext.getInstance().init(RuntimeEnvironment.getApplication(), "1.0", "test");
        AppContext.getInstance().registerModule(AppContextHolder.class, AppContextHolder.getInstance());
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        int current = DeviceInfo2.getVersionCode(about);
        String alias = about.getPackageName();

        server.part(UpdatePart.class).setLatest(alias, current, "same", server.getUrl() + "/same.apk");
        assertNull(check(about));

        server.part(UpdatePart.class).setLatest(alias, current + 1, "9.9", server.getUrl() + "/new.apk");
        Intent offer = check(about);
        assertEquals(UpgradeActivity.class.getName(), offer.getComponent().getClassName());
        assertEquals(current + 1, ((VersionInfo) offer.getSerializableExtra("version")).data.ver);
        server.stop();
    }

    private static Intent check(AboutActivity about) throws InterruptedException {
        ListView list = about.findViewById(R.id.about_quavivik_listview);
        list.performItemClick(list.getChildAt(0), 0, 0);
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) return next;
        }
        return null;
    }
}
