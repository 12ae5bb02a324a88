/*
 * Every share entry point first calls listen, which installs on ShareHelper a fresh
 * ShareManager.ShareListener wrapping the listener set here, and then hands the content to
 * ShareHelper. The key setters write straight into QqShareManager and WeixinHelper, and category
 * names go to ShareCategories. setShareListener has to come before a share for that share's events
 * to reach the listener, because listen runs at the start of each share.
 */
package app.core;

import android.app.Activity;
import android.content.Context;

import com.quavivik.hsibusiness.share.model.HSShareChannel;
import com.quavivik.hsibusiness.share.model.HSShareConfig;
import com.quavivik.hsibusiness.share.model.HSShareModel;
import com.quavivik.share.ShareChannel;
import com.quavivik.share.model.ShareModel;

import java.util.Map;

import common.WeixinHelper;

/**
 * The app's share module behind {@link ShareFacade} (the start injects it): shares through
 * ShareHelper and the share panel or straight to one platform, keeps the platforms' keys, and
 * tells the listener set here how each share went.
 */
public class ShareBackendImpl implements ShareBackend {
    /**
     * The app-side listener; while it is null, ShareHelper gets a null listener and the share's
     * events go unheard.
     */
    private ShareListener shareListener;

    @Override
    public void share(Context context, String id, String category, String title, String content, String imageUrl, String shareLink) {
        listen();
        ShareHelper.shareWithLazyContent(context, id, category, title, content, imageUrl, shareLink);
    }

    @Override
    public void shareHalfPanel(Activity activity, String halfPanelTitle, String id, String category, String title, String content,
            String imageUrl, String shareLink) {
        listen();
        ShareHelper.shareFromActivityLazy(activity, halfPanelTitle, id, category, title, content, imageUrl, shareLink);
    }

    @Override
    public void shareConfig(Context context, String id, String category, String title, String content, HSShareConfig shareConfig) {
        listen();
        // The app's HSShareConfig is converted to the share module's own config type before
        // ShareHelper sees it.
        ShareHelper.shareWithConfig(context, title, content, "", category,
                ShareConfigConverter.companion.convertToShareConfig(shareConfig));
    }

    @Override
    public void shareToPlatform(Activity activity, HSShareChannel platform, HSShareModel shareModel) {
        listen();
        // The app model's fields are copied into a ShareModel made by ShareHelper, and the channel
        // is converted, because ShareHelper takes only its own types.
        ShareModel model = ShareHelper.createModel(activity, shareModel.getCategoryId(), shareModel.getCategory(),
                shareModel.getShareTitle(), shareModel.getDescription(), shareModel.getImageUrl(), shareModel.getLink());
        ShareHelper.shareToChannel(activity, ShareChannelConvert.companion.convertToShareChannel(platform), model);
    }

    @Override
    public void setShareListener(ShareListener shareListener) {
        this.shareListener = shareListener;
    }

    @Override
    public void setQQKey(String qqKey, String qqScope) {
        QqShareManager.setQqKey(qqKey);
    }

    /** Weibo shares go through the Weibo app, which takes no key from here. */
    @Override
    public void setWeiboKey(String weiboKey, String weiboScope, String weiboUrl) {
    }

    @Override
    public void setWeixinKey(String weixinKey, String weixinScope, String weixinSecret) {
        // Kept in WeixinHelper's static fields, so the values hold for the whole process until set
        // again.
        WeixinHelper.appId = weixinKey;
        WeixinHelper.appSecret = weixinSecret;
    }

    @Override
    public void addBICategoryRegistry(Map<String, String> registry) {
        // Names given here are merged into the shared ShareCategories map, where a repeated
        // category takes the newer name.
        ShareCategories.instance.register(registry);
    }

    /** ShareHelper forgets its listener after each share: it gets this module's again before each. */
    private void listen() {
        // The wrapper reads shareListener when each event fires, not when it is made, and converts
        // model and channel to the app's types. As a ShareManager.ShareListener, events reported
        // by their other names chain into these overrides: onShareSuccess reaches onSuccess,
        // onShareFail and onShareNoClient reach onError, onShareCancel reaches onCancel, and
        // onShareStart is overridden directly.
        ShareHelper.setListener(shareListener == null ? null : new ShareManager.ShareListener() {
            @Override
            public void onShareStart(ShareModel model, ShareChannel channel) {
                shareListener.onShareStart(toHs(model), ShareChannelConvert.companion.convertToHsChannel(channel));
            }

            @Override
            public void onSuccess(ShareModel model, ShareChannel channel) {
                shareListener.onShareSuccess(toHs(model), ShareChannelConvert.companion.convertToHsChannel(channel));
            }

            @Override
            public void onError(ShareModel model, ShareChannel channel) {
                shareListener.onShareError(toHs(model), ShareChannelConvert.companion.convertToHsChannel(channel));
            }

            @Override
            public void onCancel(ShareModel model, ShareChannel channel) {
                shareListener.onShareCancel(toHs(model), ShareChannelConvert.companion.convertToHsChannel(channel));
            }
        });
    }

    private static HSShareModel toHs(ShareModel model) {
        // Only the title, description, image URL and link are carried over.
        HSShareModel hs = HSShareModel.create();
        hs.setShareTitle(model.shareTitle);
        hs.setDescription(model.description);
        hs.setImageUrl(model.imageUrl);
        hs.setLink(model.link);
        return hs;
    }
}
