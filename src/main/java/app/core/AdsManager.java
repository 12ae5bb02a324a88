/*
 * A singleton that does nothing in recordAction until init is called. release drops the context
 * again, and downloads then stop until the next init.
 */
package app.core;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.quavivik.ads.api.entity.HJAdsItem;

/**
 * Carries out the download action of an ad: the ad's app, at its action URL, is downloaded by the
 * system download manager.
 */
public final class AdsManager {

    private static final AdsManager INSTANCE = new AdsManager();

    private Context context;

    private AdsManager() {
    }

    public static AdsManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Keeps the application context, so the long-lived singleton does not hold an activity.
        this.context = context.getApplicationContext();
    }

    /** Starts the download the user confirmed for the ad item. */
    public void recordAction(HJAdsItem item) {
        // Returns without action before init, after release, or when the item has no action URL.
        if (context == null || TextUtils.isEmpty(item.getActionUrl())) {
            return;
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(item.getActionUrl()));
        request.setTitle(item.getTitle());
        // The system shows the download's progress and keeps a notification once it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }

    public void release() {
        context = null;
    }
}
