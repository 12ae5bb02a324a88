/*
 * A SocialLoginTask for the QQ platform whose execute starts the SDK login on the Activity and
 * returns at once; the result reaches the task's callback later through a QQLoginListener.
 */
package app.core;

import android.app.Activity;
import android.content.Context;

import com.quavivik.account.social.QQLoginListener;
import com.quavivik.social.sdk.SocialPlatform;

/** QQ login: the QQ SDK's login, its answer passed on through QQLoginListener. */
public class QQPlatform extends SocialLoginTask {

    public QQPlatform(Context context, SocialLoginListener listener) {
        super(context, SocialPlatform.PLATFORM_QQ, listener);
    }

    @Override
    public boolean execute() {
        // The context must be an Activity, as for the other platforms.
        WxApiProvider.getInstance(context).login((Activity) context, "all", new QQLoginListener(context, callback));
        // true only means the login was started, not that it succeeded.
        return true;
    }
}
