/*
 * Lazily creates one shared Tencent object; every getter calls init first, so callers need not
 * call init or register themselves.
 */
package app.core;

import android.content.Context;

import com.tencent.tauth.Tencent;

/**
 * Holds the one QQ SDK entry (Tencent) that login and share use.
 */
public final class WxApiProvider {
    private static Tencent tencent;

    private WxApiProvider() {
    }

    /** Sets up the social SDK entry once, before a login or share uses it. */
    public static synchronized void init() {
        // init is synchronized, so concurrent first calls still make a single instance; the
        // getters do not use their Context parameters.
        if (tencent == null) {
            tencent = new Tencent();
        }
    }

    /** Registers the app with the social SDKs: the same set-up as {@link #init()}. */
    public static void register() {
        init();
    }

    public static Tencent getInstance(Context context) {
        init();
        return tencent;
    }

    public static Tencent getProvider(Context context) {
        return getInstance(context);
    }
}
