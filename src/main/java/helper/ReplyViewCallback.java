/*
 * Implemented by the feedback activity itself, because ReplyAdapter casts its activity to this
 * type. A layout getter runs only when a row is inflated, while the matching setter and
 * onGetViewFromAdapter run for every row shown.
 */
package helper;

import android.view.View;

import com.umeng.fb.model.Reply;

/**
 * What the feedback screen tells its {@link ReplyAdapter}: the row layouts and how to fill them.
 */
public interface ReplyViewCallback {

    int getUserReplyLayoutId();

    void setUserReplyView(View convertView, Reply reply);

    int getDevReplyLayoutId();

    void setDevReplyView(View convertView, Reply reply);

    void onGetViewFromAdapter(View convertView, Reply reply, Reply lastReply);

    void onLoadOldDataSuccess(int dataSize);
}
