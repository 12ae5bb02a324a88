// Stand-in for com.alibaba.sdk.android.feedback.util.IUnreadCountCallback (Alibaba feedback SDK, not
// served): the answer to an unread-count query.
package com.alibaba.sdk.android.feedback.util;

public interface IUnreadCountCallback {

    void onSuccess(int unreadCount);

    void onError(int code, String message);
}
