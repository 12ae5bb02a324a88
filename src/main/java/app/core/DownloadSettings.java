/*
 * Stores the switch as a boolean under one key through AppContext2.instance, so reading it before
 * it was ever set gives false.
 */
package app.core;

/**
 * The settings page's switch that lets downloads run over mobile data (off until switched on).
 */
public final class DownloadSettings {
    private static final String KEY_DOWNLOAD_CELLULAR_ENABLE = "key_download_cellular_enable";

    private DownloadSettings() {
    }

    public static boolean isMobileDownloadEnabled() {
        return AppContext2.instance.get(KEY_DOWNLOAD_CELLULAR_ENABLE, false);
    }

    public static void setMobileDownloadEnabled(boolean enable) {
        AppContext2.instance.put(KEY_DOWNLOAD_CELLULAR_ENABLE, enable);
    }
}
