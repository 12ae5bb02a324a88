/*
 * upgradeUrl stays null until configure runs; configure then points it at the local port named by
 * the stub-port system property, or at the fixed host when that property is unset.
 */
package app.core;

import com.quavivik.framework.env.HJEnvironment;

/** Where the upgrade check goes; with the stub-port setting it is this machine's stand-in server. */
public class UpgradeConfig {
    public static String upgradeUrl;
    public static String configTag;

    public static void configure() {
        String port = System.getProperty(HJEnvironment.STUB_PORT);
        upgradeUrl = (port != null ? "http://127.0.0.1:" + port : "https://upgrade.example") + "/upgrade/check";
    }
}
