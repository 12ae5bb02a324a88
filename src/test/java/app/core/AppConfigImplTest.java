/*
 * Saves a server config through LocalStorage and reads it back through a new AppConfigImpl. At
 * version 1, its sharable false closes the share switch while the welcome switch stays open. Saved
 * again at version 2, the config no longer counts and sharing is open.
 */
package app.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quavivik.hsibusiness.appconfig.AppConfig;
import com.quavivik.hsibusiness.appconfig.AppConfigKey;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppConfigImplTest {
    @Before
    public void setUp() {
    }

    @Test
    public void savedServerConfigCountsOnlyForTheAssetVersion() {
        AppConfig saved = JSONHammer.instance.fromJsonString("{\"version\":1,\"sharable\":false}", AppConfig.class);
        LocalStorage.save("key_app_config", saved, false);
        AppConfigImpl config = new AppConfigImpl();
        assertFalse(config.isSwitchOpen(AppConfigKey.KEY_SHARE));
        assertTrue(config.isSwitchOpen(AppConfigKey.KEY_LOCAL_SHOW_WELCOME));

        saved.setVersion(2);
        LocalStorage.save("key_app_config", saved, false);
        assertTrue(new AppConfigImpl().isSwitchOpen(AppConfigKey.KEY_SHARE));
    }
}
