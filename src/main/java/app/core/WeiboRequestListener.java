/*
 * Reports a request error, either as a WeiboException or as a message string.
 */
package app.core;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboRequestListener {

    void onError(WeiboException weiboException);

    void onError(String err);
}
