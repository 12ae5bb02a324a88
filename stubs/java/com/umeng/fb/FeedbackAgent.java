// Stand-in for com.umeng.fb.FeedbackAgent (Umeng feedback SDK, not served): its server can't be had,
// so the conversation and the contact info stay in this process (see model.Conversation).
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;

public class FeedbackAgent {

    private static final Conversation conversation = new Conversation();
    private static UserInfo userInfo;

    public FeedbackAgent(Context context) {
    }

    public Conversation getDefaultConversation() {
        return conversation;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo info) {
        userInfo = info;
    }

    /** Nothing to upload to: the info set is kept, and the update counts as done. */
    public boolean updateUserInfo() {
        return userInfo != null;
    }
}
