/*
 * One process-wide instance holds two kinds of state: a single ShareListener for the current
 * share, and a map from screen context to its registered page. A share to one platform tells the
 * listener onSharePrepare, then either starts DummyActivity or posts onShareNoClient.
 * recordShareStart, handleSuccess, handleError and handleCancel forward each outcome to whatever
 * listener is set when they are called. Panel shares go to FullScreenShareActivity instead, and
 * the string getters return a localized message for each outcome.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.quavivik.browser.model.ShareInfo;
import com.quavivik.browser.R;
import com.quavivik.share.DummyActivity;
import com.quavivik.share.FullScreenShareActivity;
import com.quavivik.share.ShareChannel;
import com.quavivik.share.ShareConfig;
import com.quavivik.share.model.ShareModel;

import java.util.HashMap;
import java.util.Map;

/**
 * The share core: shares a model to one platform (through DummyActivity, which talks to the
 * platform's SDK) or through the share panel, and tells the listener how the share went. It also
 * keeps the web pages registered for their screens, which take the share requests of their page.
 */
public class ShareManager {

    /**
     * DEFAULT_URL and DEFAULT_IMAGE_URL are DEFAULT_LINK and DEFAULT_IMAGE under other names.
     */
    public static final String DEFAULT_TITLE = "Quavivik";
    public static final String DEFAULT_LINK = "https://share.example";
    public static final String DEFAULT_IMAGE = "https://share.example/icon.png";
    public static final String DEFAULT_URL = DEFAULT_LINK;
    public static final String DEFAULT_IMAGE_URL = DEFAULT_IMAGE;

    /** Hears how a share went. Each event has several names; each goes on to the next. */
    public abstract static class ShareListener {
        /**
         * Every method is empty or forwards to another, so a subclass overrides only the names it
         * needs: onShareNoClient goes to onShareFail, then onError, then onFailure, so overriding
         * onFailure alone also catches a missing app.
         */
        public void onSharePrepare(Context context, ShareModel model, ShareChannel channel) {
            onPrepare(context, model, channel);
        }

        public void onPrepare(Context context, ShareModel model, ShareChannel channel) {
        }

        public void onShareStart(ShareModel model, ShareChannel channel) {
            onShare(model, channel);
        }

        public void onShare(ShareModel model, ShareChannel channel) {
        }

        public void onShareSuccess(ShareModel model, ShareChannel channel) {
            onSuccess(model, channel);
        }

        public void onShareFail(ShareModel model, ShareChannel channel) {
            onError(model, channel);
        }

        public void onShareCancel(ShareModel model, ShareChannel channel) {
            onCancel(model, channel);
        }

        /**
         * A missing app counts as a failure for listeners that don't override this.
         */
        public void onShareNoClient(Context context, ShareModel model, ShareChannel channel) {
            onShareFail(model, channel);
        }

        public void onSuccess(ShareModel model, ShareChannel channel) {
        }

        public void onError(ShareModel model, ShareChannel channel) {
            onFailure(model, channel);
        }

        public void onFailure(ShareModel model, ShareChannel channel) {
        }

        public void onCancel(ShareModel model, ShareChannel channel) {
        }

        /** After a share that went through. */
        public void onComplete(ShareModel model, ShareChannel channel) {
        }
    }

    /** A web page screen: its page's title, action-bar items and share requests. */
    public interface LoginListener extends NavigatorManager.NavigatorListener {
        void onShare(Activity activity, ShareInfo shareInfo, String callbackName);
    }

    private static final ShareManager INSTANCE = new ShareManager();

    /**
     * Keyed by the screen's context; an entry, and the context it holds, stays until unregister is
     * called with the same context, and registering again for a context replaces its page.
     */
    private final Map<Context, LoginListener> pages = new HashMap<Context, LoginListener>();
    /**
     * Only one listener at a time: every setter, addCallback included, replaces it instead of
     * adding.
     */
    private ShareListener listener;

    public static ShareManager getInstance() {
        return INSTANCE;
    }

    /**
     * Every getter ignores its context and returns the one instance.
     */
    public static ShareManager getInstance(Context context) {
        return INSTANCE;
    }

    public static ShareManager get(Context context) {
        return INSTANCE;
    }

    public void register(Context context, LoginListener page) {
        pages.put(context, page);
    }

    public void unregister(Context context) {
        pages.remove(context);
    }

    /** The page registered for the screen, or null. */
    public LoginListener getHandler(Context context) {
        return pages.get(context);
    }

    /**
     * The same lookup as getHandler, so it is null when no page is registered for the activity.
     */
    public LoginListener getShareListener(Activity activity) {
        return getHandler(activity);
    }

    public void setShareListener(ShareListener listener) {
        this.listener = listener;
    }

    public void setListener(ShareListener listener) {
        setShareListener(listener);
    }

    public void setCallback(ShareListener listener) {
        setShareListener(listener);
    }

    public void addCallback(ShareListener listener) {
        setShareListener(listener);
    }

    /** Forgets the listener of the last share. */
    public void release() {
        listener = null;
    }

    /** Shares to one platform; when its app is not installed the listener hears onShareNoClient (posted). */
    public void share(final Context context, final ShareModel model, final ShareChannel channel) {
        // The listener hears onSharePrepare synchronously, before the install check and before
        // DummyActivity starts.
        if (listener != null) {
            listener.onSharePrepare(context, model, channel);
        }
        if (isInstalled(context, channel)) {
            DummyActivity.start(context, model, channel);
        } else {
            // Reported once the caller has set its listener for this share.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The listener is read when the task runs, not when share was called, so one
                    // set after share returned gets the event; if none is set by then, the event
                    // is dropped.
                    if (listener != null) {
                        listener.onShareNoClient(context, model, channel);
                    }
                }
            });
        }
    }

    private static boolean isInstalled(Context context, ShareChannel channel) {
        if (channel == ShareChannel.CHANNEL_WX_FRIEND || channel == ShareChannel.CHANNEL_WX_CIRCLE) {
            return QqShareManager.isInstalled(context);
        }
        // Weibo looks for its own app package; every other channel here, QQ friend and QQ zone
        // alike, looks for the QQ app.
        String pkg = channel == ShareChannel.CHANNEL_SINA_WEIBO ? "com.sina.weibo" : "com.tencent.mobileqq";
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Shows the share panel with all platforms. */
    public void share(Context context, ShareModel model) {
        shareWithContext(context, model, null);
    }

    /** Shows the share panel (the full-screen panel shows no title). */
    public void share(Activity activity, ShareModel model, String title) {
        shareWithContext(activity, model, null);
    }

    public void shareWithContext(Context context, ShareModel model, ShareConfig config) {
        // Every panel share ends here; the config may be null.
        FullScreenShareActivity.start(context, model, config);
    }

    /** Shows the share panel for the screen's request (the panel needs no request key). */
    public void shareWithActivity(Activity activity, ShareModel model, ShareConfig config, String requestKey) {
        FullScreenShareActivity.start(activity, model, config);
    }

    /**
     * Every per-platform method below ends in share(context, model, channel); the doubled names
     * are aliases of the same call.
     */
    public void shareToWxFriend(Activity activity, ShareModel model) {
        share(activity, model, ShareChannel.CHANNEL_WX_FRIEND);
    }

    public void shareToWxFriends(Activity activity, ShareModel model) {
        shareToWxFriend(activity, model);
    }

    public void shareToWxCircle(Activity activity, ShareModel model) {
        share(activity, model, ShareChannel.CHANNEL_WX_CIRCLE);
    }

    public void shareToQqFriend(Activity activity, ShareModel model) {
        share(activity, model, ShareChannel.CHANNEL_QQ_FRIEND);
    }

    public void shareToQQ(Activity activity, ShareModel model) {
        shareToQqFriend(activity, model);
    }

    public void shareToQqZone(Activity activity, ShareModel model) {
        share(activity, model, ShareChannel.CHANNEL_QQ_ZONE);
    }

    public void shareToQZone(Activity activity, ShareModel model) {
        shareToQqZone(activity, model);
    }

    public void shareToQzone(Activity activity, ShareModel model) {
        shareToQqZone(activity, model);
    }

    public void shareToSinaWeibo(Activity activity, ShareModel model) {
        share(activity, model, ShareChannel.CHANNEL_SINA_WEIBO);
    }

    public void shareToWeibo(Activity activity, ShareModel model) {
        shareToSinaWeibo(activity, model);
    }

    public void recordShareStart(ShareModel model, ShareChannel channel) {
        if (listener != null) {
            listener.onShareStart(model, channel);
        }
    }

    public void handleSuccess(ShareModel model, ShareChannel channel) {
        // Read once, so onShareSuccess and onComplete reach the same listener even if another is
        // set in between.
        ShareListener current = listener;
        if (current != null) {
            current.onShareSuccess(model, channel);
            // onComplete follows only a success; errors and cancels never call it.
            current.onComplete(model, channel);
        }
    }

    public void handleError(ShareModel model, ShareChannel channel) {
        if (listener != null) {
            // Runs the chain onShareFail, onError, onFailure unless the listener overrides a step.
            listener.onShareFail(model, channel);
        }
    }

    public void handleCancel(ShareModel model, ShareChannel channel) {
        if (listener != null) {
            listener.onShareCancel(model, channel);
        }
    }

    public String shareStartMessage(Context context) {
        // The message getters only load string resources; they don't look at the listener or at
        // the last share.
        return context.getString(R.string.share_start);
    }

    public String successMessage(Context context) {
        return context.getString(R.string.share_success);
    }

    public String errorMessage(Context context) {
        return context.getString(R.string.share_fail);
    }

    public String cancelMessage(Context context) {
        return context.getString(R.string.share_cancel);
    }

    public String authDeniedMessage(Context context) {
        return context.getString(R.string.share_auth_denied);
    }

    public String unsupportedMessage(Context context) {
        return context.getString(R.string.share_unsupported);
    }
}
