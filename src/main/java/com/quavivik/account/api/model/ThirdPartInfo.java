/*
 * Maps third-party platform values 2, 3 and 4 onto names and app-id string resources by index, and
 * maps names back to values.
 */
package com.quavivik.account.api.model;

import android.content.Context;

import java.io.Serializable;

import app.core.Alias;

/**
 * A third-party platform the account server knows: its value (as in the bind list: 2 QQ,
 * 3 WeChat, 4 Weibo, matching AccountManager2's login types), the name the login page uses, and
 * the app id this app has on it (from the account_*_app_id strings).
 */
public class ThirdPartInfo implements Serializable {

    private static final String[] NAMES = {"qq", "weixin", "weibo"};
    private static final String[] APP_ID_KEYS = {"account_qq_app_id", "account_weixin_app_id", "account_weibo_app_id"};

    @Alias(name = "third_party")
    private int mThirdParty;

    public int getThirdParty() {
        return mThirdParty;
    }

    public static String getPlatformName(int platformValue) {
        // Values start at 2: 3 gives index 1 and "weixin", while 1 or 5 fall outside the table and
        // give "".
        int index = platformValue - 2;
        return index >= 0 && index < NAMES.length ? NAMES[index] : "";
    }

    public static String getAppID(Context context, int platformValue) {
        int index = platformValue - 2;
        if (index < 0 || index >= APP_ID_KEYS.length) {
            return "";
        }
        // getIdentifier returns 0 when no such string resource exists, which yields "" rather than
        // a resource error.
        int id = context.getResources().getIdentifier(APP_ID_KEYS[index], "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }

    /** The login type of a platform name, "" for an unknown one. */
    public static String getValue(String platformName) {
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].equals(platformName)) {
                // "weibo" sits at index 2, giving "4"; a null or unknown name matches nothing.
                return String.valueOf(i + 2);
            }
        }
        return "";
    }
}
