/*
 * Builds share models from article data and passes them to ShareManager, which either opens a
 * share panel from a Context or an Activity, or shares straight to one channel. Descriptions are
 * truncated first, and when no icon is given the icon path is fetched on a background task before
 * sharing. Each share installs a ShareManager listener that forwards events to the one static
 * listener set through setListener. That listener reports successes to ShareTracker with a channel
 * name, and on cancel, error or complete it clears the static listener and releases the manager,
 * so callers must set their listener again before each share.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.huijang.hsshare.R;
import com.quavivik.share.ShareChannel;
import com.quavivik.share.ShareConfig;
import com.quavivik.share.model.ShareModel;

import java.util.HashMap;

/**
 * Description 分享帮助类
 */
public class ShareHelper {

    /**
     * Shared by every share call; only one caller listener is held at a time, and it is nulled
     * after cancel, error or complete but kept after success.
     */
    private static ShareManager.ShareListener listener;

    /**
     * 分享文章.
     *
     * @param context    上下文
     * @param title      文章标题
     * @param desc       文章描述信息
     * @param icon       文章配图地址
     */
    public static void share(Context context, String title, String desc, String icon) {
        // Empty category and no config; the shared path also uses an empty id and link.
        shareWithConfig(context, title, desc, icon, "", null);
    }

    public static void shareWithConfig(Context context, String title, String desc, String icon, String category,
                                       @Nullable ShareConfig config) {
        desc = ShareUtils2.truncateDescription(desc);
        // Not an activity share, so the context is never cast to Activity and no request key is
        // passed.
        doShare(context, "", category, title, desc, icon, "", config, false, null);
    }

    public static void shareToChannel(final Activity activity, ShareChannel channel, ShareModel shareModel) {
        final Activity mActivity = activity;
        // The listener is installed before the channel call below so that events raised during the
        // share reach it.
        ShareManager.getInstance(mActivity).setListener(new ShareManager.ShareListener() {
            @Override
            public void onSuccess(ShareModel model, ShareChannel shareChannel) {
                if (listener != null) {
                    listener.onSuccess(model, shareChannel);
                }
                // Channels outside the five named in getChannelName are reported with an empty
                // name.
                String channelName = getChannelName(shareChannel, mActivity);
                reportShare(mActivity, model, channelName);
            }

            @Override
            public void onCancel(ShareModel model, ShareChannel shareChannel) {
                if (listener != null) {
                    listener.onCancel(model, shareChannel);
                }
                // The caller's listener is notified first and then cleared, and the manager is
                // released last; nulling first would drop the callback.
                setListener(null);
                ShareManager.getInstance(mActivity).release();
            }

            @Override
            public void onError(ShareModel model, ShareChannel shareChannel) {
                if (listener != null) {
                    listener.onError(model, shareChannel);
                }
                setListener(null);
                ShareManager.getInstance(mActivity).release();
            }

            @Override
            public void onComplete(ShareModel model, ShareChannel shareChannel) {
                if (listener != null) {
                    listener.onComplete(model, shareChannel);
                }
                setListener(null);
                ShareManager.getInstance(mActivity).release();
            }
        });
        // The channel must be non-null, because a switch on a null enum throws
        // NullPointerException; other channels fall to default and share nothing, though the
        // listener above stays installed.
        switch (channel) {
            case CHANNEL_SINA_WEIBO:
                ShareManager.getInstance(mActivity).shareToSinaWeibo(mActivity, shareModel);
                break;
            case CHANNEL_QQ_FRIEND:
                ShareManager.getInstance(mActivity).shareToQqFriend(mActivity, shareModel);
                break;
            case CHANNEL_QQ_ZONE:
                ShareManager.getInstance(mActivity).shareToQqZone(mActivity, shareModel);
                break;
            case CHANNEL_WX_FRIEND:
                ShareManager.getInstance(mActivity).shareToWxFriend(mActivity, shareModel);
                break;
            case CHANNEL_WX_CIRCLE:
                ShareManager.getInstance(mActivity).shareToWxCircle(mActivity, shareModel);
                break;
            default:
                break;
        }
    }

    /**
     * icon 为空时先在后台线程获取分享图标地址，再执行分享.
     */
    public static void shareWithLazyContent(final Context context, final String id, final String category, final String title, String desc,
                                            String icon, final String link) {
        // Truncating before the icon check means both the immediate and the deferred path get the
        // shortened text.
        desc = ShareUtils2.truncateDescription(desc);
        if (TextUtils.isEmpty(icon)) {
            // A final copy is needed because desc is reassigned above and the anonymous task can
            // only capture effectively final locals.
            final String mDesc = desc;
            // Untyped task, so the background result comes back as Object and is cast to String
            // before sharing.
            AsyncTaskRunner.execute(new AsyncTaskRunner.ShareTask(null) {
                @Override
                protected Object doInBackground(Object object) {
                    return loadIconPath((String) object);
                }

                @Override
                protected void onPostExecute(Object result) {
                    shareWithLoadedIcon((String) result);
                }

                // The incoming argument is ignored; the path always comes from ShareUtils2 for
                // this context.
                protected String loadIconPath(String mIcon) {
                    mIcon = ShareUtils2.getShareIconPath(context);
                    return mIcon;
                }

                // Runs from onPostExecute, after the background lookup has produced the icon path.
                protected void shareWithLoadedIcon(String mIcon) {
                    shareNow(context, id, category, title, mDesc, mIcon, link);
                }
            });
        } else {
            shareNow(context, id, category, title, desc, icon, link);
        }

    }

    public static void shareFromActivityLazy(final Activity activity, final String key, final String id, final String category, final String title,
                                             String desc, String icon, final String link) {
        desc = ShareUtils2.truncateDescription(desc);
        if (TextUtils.isEmpty(icon)) {
            final String mDesc = desc;
            // Same deferral as shareWithLazyContent, but the task is typed, so no casts are needed
            // and the parameter is unused.
            AsyncTaskRunner.execute(new AsyncTaskRunner.ShareTask<String, String>(null) {

                @Override
                protected String doInBackground(String param) {
                    return ShareUtils2.getShareIconPath(activity);
                }

                @Override
                protected void onPostExecute(String mIcon) {
                    // Shares only after the icon path is known, keeping the key so the activity
                    // share can carry its request key.
                    shareActivity(activity, key, id, category, title, mDesc, mIcon, link);
                }
            });
        } else {
            shareActivity(activity, key, id, category, title, desc, icon, link);
        }
    }

    /**
     * Passes true so doShare casts the activity back to Activity and uses the activity-based share
     * with the request key.
     */
    private static void shareActivity(Activity activity, String key, String id, String category, String title, String desc, String icon, String link) {
        doShare(activity, id, category, title, desc, icon, link, null, true, key);
    }

    private static void shareNow(Context context, String id, String category, String title, String desc, String icon, String link) {
        doShare(context, id, category, title, desc, icon, link, null, false, null);
    }

    /**
     * With isShareActivity true the context must be an Activity or the cast throws
     * ClassCastException; only shareActivity passes true.
     */
    private static void doShare(Context context, String id, String category, String title, String desc, String icon, String link, @Nullable ShareConfig config, boolean isShareActivity, final String requestKey) {
        ShareModel model = createModel(context, id, category, title, desc, icon, link);
        if (isShareActivity) {
            ShareManager.getInstance(context).shareWithActivity((Activity) context, model, config, requestKey);
        } else {
            ShareManager.getInstance(context).shareWithContext(context, model, config);
        }
        // The ShareManager listener is installed after the share call above, and it replaces any
        // listener that ShareManager already holds.
        final Context mContext = context;
        ShareManager.getInstance(mContext).setListener(new ShareManager.ShareListener() {
            @Override
            public void onSuccess(ShareModel model, ShareChannel shareChannel) {
                if (listener != null) {
                    listener.onSuccess(model, shareChannel);
                }
                // Successes are reported but do not clear the listener or release the manager;
                // that happens only on cancel, error or complete.
                String channelName = getChannelName(shareChannel, mContext);
                reportShare(mContext, model, channelName);
            }

            @Override
            public void onCancel(ShareModel model, ShareChannel shareChannel) {
                if (listener != null) {
                    listener.onCancel(model, shareChannel);
                }
                setListener(null);
                ShareManager.getInstance(mContext).release();
            }

            @Override
            public void onError(ShareModel model, ShareChannel shareChannel) {
                if (listener != null) {
                    listener.onError(model, shareChannel);
                }
                setListener(null);
                ShareManager.getInstance(mContext).release();
            }

            @Override
            public void onComplete(ShareModel model, ShareChannel shareChannel) {
                if (listener != null) {
                    listener.onComplete(model, shareChannel);
                }
                setListener(null);
                ShareManager.getInstance(mContext).release();
            }
        });
    }

    /**
     * Maps the five known channels to localized names and returns an empty string for any other
     * channel; a null channel throws at the switch.
     */
    public static String getChannelName(ShareChannel shareChannel, Context mContext) {
        String channelName = "";
        switch (shareChannel) {
            case CHANNEL_WX_FRIEND:
                channelName = mContext.getString(R.string.share_channel_name_wx_friend);
                break;
            case CHANNEL_WX_CIRCLE:
                channelName = mContext.getString(R.string.share_channel_name_wx_timeline);
                break;
            case CHANNEL_QQ_FRIEND:
                channelName = mContext.getString(R.string.share_channel_name_qq_friend);
                break;
            case CHANNEL_QQ_ZONE:
                channelName = mContext.getString(R.string.share_channel_name_qq_zone);
                break;
            case CHANNEL_SINA_WEIBO:
                channelName = mContext.getString(R.string.share_channel_name_sina);
                break;
        }
        return channelName;
    }

    public static ShareModel createModelById(Context mContext, long id, String category, String title, String desc, String icon, String link) {
        // The numeric id is turned into the string id stored in the model's tag map.
        String modelId = ShareChannelParser.parse(id);
        return createModel(mContext, modelId, category, title, desc, icon, link);
    }

    //create {shareModel}
    public static ShareModel createModel(Context context, String id, String category, String title, String desc, String icon, String link) {
        ShareModel model = new ShareModel();
        // Title and description are placed by ShareUtils2, and the link is resolved against the
        // context, so the model's text and link fields depend on those helpers.
        ShareUtils2.fillShareText(model, title, desc);
        ShareUtils2.fillShareLink(model, link, context);
        model.imageUrl = icon;
        // The id and category put here are read back by reportShare when building tracking
        // parameters.
        HashMap<String, String> tagMap = new HashMap<>();
        tagMap.put("id", id);
        tagMap.put("category", category);
        model.mTag = tagMap;
        return model;
    }

    private static void reportShare(Context context, ShareModel shareModel, String channelName) {
        HashMap<String, String> params = new HashMap<>();
        // Only a HashMap tag is read; any other tag leaves just link and platform in the
        // parameters.
        if (shareModel.mTag != null && shareModel.mTag instanceof HashMap) {
            HashMap tagMap = (HashMap) shareModel.mTag;
            if (tagMap.containsKey("id")) {
                params.put("id", String.valueOf(tagMap.get("id")));
            }
            if (tagMap.containsKey("category")) {
                String categoryName = (String) tagMap.get("category");
                // Falls back to the raw key when no display name exists; for example, category
                // "tech" with an empty display name is tracked as "tech".
                String showCategory = ShareCategories.instance.getCategoryName(categoryName);
                params.put("category", TextUtils.isEmpty(showCategory) ? categoryName : showCategory);
            }
        }
        // The link and platform are always added, even when the tag map is missing.
        params.put("link", shareModel.link);
        params.put("platform", channelName);
        // Sends the fixed event code together with the channel name, link and collected
        // parameters.
        ShareTracker.track(context, "300001", channelName, shareModel.link, params);
    }

    /**
     * Call this before starting a share, since each share's terminal events reset it to null.
     */
    public static void setListener(ShareManager.ShareListener listener) {
        ShareHelper.listener = listener;
    }
}
