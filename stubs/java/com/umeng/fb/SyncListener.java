// Stand-in for com.umeng.fb.SyncListener (Umeng feedback SDK, not served): the answer to a sync.
package com.umeng.fb;

import com.umeng.fb.model.Reply;

import java.util.List;

public interface SyncListener {

    void onReceiveDevReply(List<Reply> replyList);

    void onSendUserReply(List<Reply> replyList);
}
