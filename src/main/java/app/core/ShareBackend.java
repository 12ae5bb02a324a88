/*
 * The share entry points differ in how the platform is chosen: the full panel, a half panel with
 * its own title, a ready-made config, or one platform named by the caller. The setters hand over
 * the listener, the platform keys and the category names an implementation uses while sharing.
 */
package app.core;

import android.app.Activity;
import android.content.Context;

import com.quavivik.hsibusiness.share.model.HSShareChannel;
import com.quavivik.hsibusiness.share.model.HSShareConfig;
import com.quavivik.hsibusiness.share.model.HSShareModel;

import java.util.Map;

/**
 * What the share module does for the app: share a page (with the platform panel, a half panel,
 * a given config, or straight to one platform), and hold the platforms' keys and the share
 * listener. {@link ShareFacade} hands every call to the injected implementation.
 */
public interface ShareBackend {

    void share(Context context, String id, String category, String title, String content, String imageUrl, String shareLink);

    /**
     * Needs an Activity, unlike share, and takes the half panel's title as an extra argument.
     */
    void shareHalfPanel(Activity activity, String halfPanelTitle, String id, String category, String title, String content,
            String imageUrl, String shareLink);

    void shareConfig(Context context, String id, String category, String title, String content, HSShareConfig shareConfig);

    /**
     * Skips the panel: the platform is fixed by the caller and the content comes whole from
     * shareModel.
     */
    void shareToPlatform(Activity activity, HSShareChannel platform, HSShareModel shareModel);

    void setShareListener(ShareListener shareListener);

    void setQQKey(String qqKey, String qqScope);

    void setWeiboKey(String weiboKey, String weiboScope, String weiboUrl);

    void setWeixinKey(String weixinKey, String weixinScope, String weixinSecret);

    /** Names the BI category of each share source. */
    void addBICategoryRegistry(Map<String, String> registry);
}
