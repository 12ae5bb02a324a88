// Stand-in for com.umeng.fb.model.Conversation (Umeng feedback SDK, not served): the replies the app
// added, kept in this process; a sync marks them sent and brings no developer reply.
package com.umeng.fb.model;

import com.umeng.fb.SyncListener;

import java.util.ArrayList;
import java.util.List;

public class Conversation {

    private final List<Reply> replies = new ArrayList<>();

    public List<Reply> getReplyList() {
        return replies;
    }

    public Reply addUserReply(String content, String contentType) {
        Reply reply = new Reply();
        reply.content = content;
        reply.content_type = contentType;
        reply.reply_id = "R" + System.currentTimeMillis() + "_" + replies.size();
        replies.add(reply);
        return reply;
    }

    public void sync(SyncListener listener) {
        List<Reply> sent = new ArrayList<>();
        for (Reply reply : replies) {
            if (!"sent".equals(reply.status)) {
                reply.status = "sent";
                sent.add(reply);
            }
        }
        if (listener != null) {
            listener.onSendUserReply(sent);
            listener.onReceiveDevReply(new ArrayList<Reply>());
        }
    }
}
