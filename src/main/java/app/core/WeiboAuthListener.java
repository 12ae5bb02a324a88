/*
 * Callbacks for a Weibo authorization outcome: cancelled, completed with a result Bundle, or
 * failed with a WeiboException.
 */
package app.core;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {
    void onCancel();

    void onComplete(Bundle bundle);

    void onWeiboException(WeiboException weiboException);
}
