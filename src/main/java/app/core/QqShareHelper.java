/*
 * Shares a ShareModel to QQ friends or to QZone. Each entry point first checks whether the QQ app
 * package is installed. If it is not, the share is handed to ShareManager for the same channel and
 * the activity is finished. Otherwise a task runs through AsyncTaskRunner: doInBackground turns
 * the model into a request Bundle, and onPostExecute passes that bundle and the listener to the
 * provider from WxApiProvider.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.quavivik.share.ShareChannel;
import com.quavivik.share.ShareUtils;
import com.quavivik.share.model.AudioShareMedia;
import com.quavivik.share.model.ShareModel;
import com.quavivik.share.model.VideoShareMedia;
import com.tencent.tauth.IUiListener;

import java.util.ArrayList;

/**
 * qq 分享 Helper
 */
public class QqShareHelper {

    /**
     * 分享到 QZone
     */
    public static void shareToQzone2(final Activity activity, final ShareModel shareModel, final IUiListener listener) {
        if (ensureInstalled(activity, shareModel, ShareChannel.CHANNEL_QQ_ZONE)) {
            AsyncTaskRunner.execute(new AsyncTaskRunner.ShareTask(shareModel) {

                @Override
                protected Object doInBackground(Object from) {
                    // Receives the model given to the ShareTask constructor and returns the Bundle
                    // that onPostExecute later receives as data.
                    return buildBundle((ShareModel) from);
                }

                @Override
                protected void onPostExecute(Object data) {
                    sendToQzone((Bundle) data);
                }

                /**
                 * build the bundle 2 be sent
                 */
                protected Bundle buildBundle(ShareModel shareModel) {
                    Bundle params = new Bundle();

                    // The model's imageUrl is overwritten with the converted path, so the caller's
                    // ShareModel keeps the change and every check below sees the converted value.
                    shareModel.imageUrl = ShareUtils.toSdkImagePath(activity, shareModel.imageUrl);

                    params.putInt("req_type", 1);
                    // A blank title falls back to DEFAULT_TITLE, and a blank description becomes a
                    // single space rather than being left empty.
                    params.putString("title", TextUtils.isEmpty(shareModel.shareTitle) ? ShareManager.DEFAULT_TITLE : shareModel.shareTitle);
                    params.putString("summary", TextUtils.isEmpty(shareModel.description) ? " " : shareModel.description);

                    // 默认 targetUrl
                    String targetUrl = shareModel.link;
                    // Audio and video media replace the link with their own url before the web-URL
                    // check below.
                    if (shareModel.shareMedia instanceof AudioShareMedia)
                        targetUrl = ((AudioShareMedia) shareModel.shareMedia).url;
                    else if (shareModel.shareMedia instanceof VideoShareMedia)
                        targetUrl = ((VideoShareMedia) shareModel.shareMedia).url;
                    // If ShareUtils.isWebUrl rejects the target, a share with no title and no description
                    // points at its own image, when ShareUtils.isWebUrl accepts that image. Otherwise it
                    // falls back to DEFAULT_LINK.
                    if (!ShareUtils.isWebUrl(targetUrl)) {
                        targetUrl = TextUtils.isEmpty(shareModel.shareTitle) && TextUtils.isEmpty(shareModel.description) && ShareUtils.isWebUrl(shareModel.imageUrl)
                                ? shareModel.imageUrl
                                : ShareManager.DEFAULT_LINK;
                    }
                    params.putString("targetUrl", targetUrl);

                    // 默认图片
                    ArrayList<String> imgList = new ArrayList<>();
                    // QZone takes the image as a one-element list under imageUrl, and an empty
                    // path is replaced by DEFAULT_IMAGE.
                    imgList.add(TextUtils.isEmpty(shareModel.imageUrl) ? ShareManager.DEFAULT_IMAGE : shareModel.imageUrl);
                    params.putStringArrayList("imageUrl", imgList);

                    return params;
                }


                /**
                 * send to Qzone
                 */
                protected void sendToQzone(Bundle bundle) {
                    // Hands the finished bundle and the caller's listener to the provider obtained
                    // for this activity.
                    WxApiProvider.getProvider(activity).shareToQzone(activity, bundle, listener);
                }

            });

        }
    }

    /**
     * 分享到QQ
     */
    public static void shareToQQ2(final Activity activity, final ShareModel shareModel, final IUiListener listener) {
        if (ensureInstalled(activity, shareModel, ShareChannel.CHANNEL_QQ_FRIEND)) {
            AsyncTaskRunner.execute(new AsyncTaskRunner.ShareTask(shareModel) {

                @Override
                protected Object doInBackground(Object from) {
                    return buildBundle((ShareModel) from);
                }

                @Override
                protected void onPostExecute(Object data) {
                    sendToQQ((Bundle) data);
                }

                /**
                 * build the bundle 2 be sent
                 */
                protected Bundle buildBundle(ShareModel shareModel) {
                    Bundle params = new Bundle();

                    // Converted before the checks below, so isLocalImageFile and the DEFAULT_IMAGE
                    // fallback both test the converted path.
                    shareModel.imageUrl = ShareUtils.toSdkImagePath(activity, shareModel.imageUrl);

                    // 默认 targetUrl
                    String targetUrl = ShareUtils.isWebUrl(shareModel.link) ? shareModel.link : ShareManager.DEFAULT_LINK;
                    String title = TextUtils.isEmpty(shareModel.shareTitle) ? ShareManager.DEFAULT_TITLE : shareModel.shareTitle;
                    String imageUrl = TextUtils.isEmpty(shareModel.imageUrl) ? ShareManager.DEFAULT_IMAGE : shareModel.imageUrl;

                    // An image-only share of a local file is sent with req_type 5 and
                    // imageLocalUrl, and it returns early, so the bundle never gets the imageUrl
                    // key.
                    if (ShareUtils.isImageOnly(shareModel) && ShareUtils.isLocalImageFile(shareModel.imageUrl)) {//本地图片
                        params.putInt("req_type", 5);
                        params.putString("title", title);
                        params.putString("targetUrl", targetUrl);
                        params.putString("summary", shareModel.description);
                        params.putString("imageLocalUrl", shareModel.imageUrl);
                        return params;
                    } else if (shareModel.shareMedia instanceof AudioShareMedia) {
                        // Audio keeps the link as targetUrl and carries the media url separately
                        // under audio_url.
                        params.putInt("req_type", 2);
                        params.putString("audio_url", ((AudioShareMedia) shareModel.shareMedia).url);
                    } else if (shareModel.shareMedia instanceof VideoShareMedia) {
                        // Video replaces targetUrl with the media url, which is not checked with
                        // isWebUrl. Any other media leaves req_type unset.
                        params.putInt("req_type", 1);
                        targetUrl = ((VideoShareMedia) shareModel.shareMedia).url;
                    }

                    params.putString("title", title);
                    params.putString("targetUrl", targetUrl);
                    // Unlike the QZone path, the description is put as it is, so it may be null or
                    // empty.
                    params.putString("summary", shareModel.description);
                    params.putString("imageUrl", imageUrl);

                    return params;
                }

                /**
                 * send to QQ
                 */
                protected void sendToQQ(Bundle bundle) {
                    WxApiProvider.getProvider(activity).shareToQQ(activity, bundle, listener);
                }

            });

        }
    }

    /**
     * Returns true when QQ is installed. Otherwise it delegates the share to ShareManager on the
     * same channel, finishes the activity and returns false, so the caller skips the async task.
     */
    private static boolean ensureInstalled(Activity activity, ShareModel shareModel, ShareChannel channel) {
        if (!isQqInstalled(activity)) {
            ShareManager.getInstance(activity).share(activity, shareModel, channel);
            activity.finish();
            return false;
        } else
            return true;
    }

    private static boolean isQqInstalled(Context ctx) {
        // A null context counts as QQ not being installed.
        if (ctx == null)
            return false;
        PackageManager pm = ctx.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            // getPackageInfo throws NameNotFoundException when the package is missing. The
            // exception is caught, packageInfo stays null and the method returns false.
            packageInfo = pm.getPackageInfo("com.tencent.mobileqq", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }

}
