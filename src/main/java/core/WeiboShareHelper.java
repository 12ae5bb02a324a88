/*
 * Sends one ACTION_SEND text intent aimed at the Weibo package. The result returns as a new intent
 * carrying EXTRA_ERR_CODE, which WeiboShareHandler.onNewIntent maps to a callback.
 */
package core;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.quavivik.share.model.ShareModel;

/**
 * Shares to Weibo: hands the title, description and link to the Weibo app, whose answer comes
 * back to the handler's screen (the sharing screen).
 */
public class WeiboShareHelper {
    public static final String WEIBO_PACKAGE = "com.sina.weibo";

    public static void share(Activity activity, WeiboShareHandler handler, ShareModel model) {
        StringBuilder text = new StringBuilder();
        // Skips null or empty parts and joins the rest with single spaces. For example, title A,
        // an empty description and link L give "A L".
        for (String part : new String[]{model.shareTitle, model.description, model.link}) {
            if (!TextUtils.isEmpty(part)) {
                text.append(text.length() > 0 ? " " : "").append(part);
            }
        }
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(WEIBO_PACKAGE).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, text.toString());
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            // no Weibo app: the screen gets the failed answer at once
            intent = new Intent(activity, activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    .putExtra(WeiboShareHandler.EXTRA_ERR_CODE, WeiboShareHandler.ERR_FAIL);
        }
        activity.startActivity(intent);
    }
}
