/*
 * Holds one shared instance whose context and bind manager are set by registerContext. The three
 * bind methods differ only in the platform they pass, along with the stored context and callback,
 * to the manager's startBind. registerContext must run first, since the manager is null until
 * then.
 */
package com.quavivik.account.html5;

import android.app.Activity;
import android.content.Context;

import com.quavivik.social.sdk.SocialPlatform;

import app.core.SocialBindManager;

/**
 * Binds a QQ, WeChat or Weibo account for the page or screen that registered its context last;
 * the answer goes to the given callback.
 */
public class SocialBindService {
    private static final SocialBindService INSTANCE = new SocialBindService();

    private Context context;
    private SocialBindManager socialLoginManager;

    public static SocialBindService getInstance() {
        return INSTANCE;
    }

    /** The context must be an Activity: the platforms' login screens start from it. */
    public void registerContext(Context context) {
        this.context = context;
        // The cast throws ClassCastException for a context that is not an Activity; each call
        // builds a new manager and drops the old one.
        socialLoginManager = new SocialBindManager((Activity) context);
    }

    public SocialBindManager getSocialLoginManager() {
        return socialLoginManager;
    }

    public void bindQQ(LoginJSEvent.SocialBindCallback callback) {
        bind(SocialPlatform.PLATFORM_QQ, callback);
    }

    public void bindWeChat(LoginJSEvent.SocialBindCallback callback) {
        bind(SocialPlatform.PLATFORM_WEIXIN, callback);
    }

    public void bindWeibo(LoginJSEvent.SocialBindCallback callback) {
        bind(SocialPlatform.PLATFORM_SINA, callback);
    }

    private void bind(SocialPlatform platform, LoginJSEvent.SocialBindCallback callback) {
        socialLoginManager.startBind(context, platform, callback);
    }

    /** Lets go of the registered context once a bind has ended. */
    public void clear() {
        // Only the context is dropped; the manager stays until the next registerContext.
        context = null;
    }
}
