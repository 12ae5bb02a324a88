// Stand-in for com.umeng.fb.model.Reply (Umeng feedback SDK, not served): one message of the
// conversation, with the fields the app reads.
package com.umeng.fb.model;

public class Reply {

    public String content;
    public String reply_id;
    public String content_type = "text_reply";
    public String type = "user_reply";
    public String status = "will_sent";
    public long created_at = System.currentTimeMillis();
}
