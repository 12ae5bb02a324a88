/*
 * Each status has a fixed numeric code. The enum order follows the update steps: download, then
 * unzip, then verify, each with its success and failure case, plus a forced-update state.
 * Listeners can compare codes instead of ordinals.
 */
package com.quavivik.doraemon.interf;

/**
 * The states a kit resource (offline package, config, plugin) goes through on update, each with the
 * code that status listeners receive.
 */
public enum DoraemonStatus {
    DOWNLOADING(1001),
    DOWNLOADED(1002),
    DOWNLOAD_FAILED(1003),
    UNZIPPED(1004),
    UNZIP_FAILED(1005),
    VERIFIED(1006),
    VERIFY_FAILED(1007),
    FORCE_UPDATE_NEEDED(1008);

    private final int code;

    DoraemonStatus(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
