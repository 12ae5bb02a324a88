/*
 * Shows a feedback chat backed by the Umeng feedback service. Messages the user types are added to
 * the default conversation, and replies from the developer side are pulled in by syncing.
 * ReplyAdapter reads the conversation's reply list directly on every call, so any change appears
 * only after notifyDataSetChanged. That happens after sending, right after each sync is started,
 * and through refreshHandler when a sync reports developer replies. Swiping down starts another
 * sync, and rows use one of two layouts chosen by the reply's type string.
 */
package com.quavivik.normandy.app.me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavivik.normandy.R;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * <p/>
 * 意见反馈页面
 */
public class FeedbackActivity extends Activity {
    private ListView replyList;
    private Button sendButton;
    private EditText contentEdit;
    private SwipeRefreshLayout refreshLayout;

    private FeedbackAgent feedbackAgent;
    /**
     * Shared by the send button, the sync calls and ReplyAdapter. It is set in onCreate before the
     * adapter is attached, which getCount depends on.
     */
    private Conversation conversation;
    private ReplyAdapter adapter;

    /**
     * Kept so that the adapter, an inner class, can inflate row layouts.
     */
    private Context context;

    /**
     * Must match the two values getItemViewType can return, so the list recycles a row only into a
     * view of the same type.
     */
    private final int replyTypeCount = 2;
    private final int userReplyType = 0;
    private final int devReplyType = 1;

    public static void start(Context mContext) {
        mContext.startActivity(new Intent(mContext, FeedbackActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        context = this;

        initViews();

        feedbackAgent = new FeedbackAgent(this);
        conversation = new FeedbackAgent(this).getDefaultConversation();
        adapter = new ReplyAdapter();
        replyList.setAdapter(adapter);
        syncReplies();
    }

    private void initViews() {
        replyList = (ListView) findViewById(R.id.fb_reply_list);
        sendButton = (Button) findViewById(R.id.fb_send_btn);
        contentEdit = (EditText) findViewById(R.id.fb_send_content);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.fb_reply_refresh);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = contentEdit.getText().toString();
                // The input is cleared whatever was typed. TextUtils.isEmpty only rejects null or
                // zero length, so text made only of spaces is still sent.
                contentEdit.getEditableText().clear();

                if (!TextUtils.isEmpty(text)) {
                    conversation.addUserReply(text);
                    // Refreshes the list at once so the new reply appears before the sync uploads
                    // it.
                    refreshHandler.sendMessage(new Message());
                    syncReplies();
                }
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                syncReplies();
            }
        });
    }

    private void syncReplies() {
        conversation.sync(new SyncListener() {
            @Override
            public void onSendUserReply(List<Reply> replyList) {

            }

            @Override
            public void onReceiveDevReply(List<Reply> replyList) {
                // This is the only place the swipe indicator is turned off.
                refreshLayout.setRefreshing(false);
                refreshHandler.sendMessage(new Message());

                if (replyList == null || replyList.size() < 1) {
                    return;
                }
            }
        });
        // Runs as soon as the sync is started, not when it finishes. Later updates arrive through
        // refreshHandler.
        adapter.notifyDataSetChanged();
    }

    /**
     * A Handler built without a Looper argument binds to the thread that creates the activity, so
     * the adapter updates it receives run on that thread.
     */
    private Handler refreshHandler = new Handler() {
        public void handleMessage(Message msg) {
            adapter.notifyDataSetChanged();
        }
    };

    class ReplyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return conversation.getReplyList().size();
        }

        @Override
        public Object getItem(int position) {
            return conversation.getReplyList().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return replyTypeCount;
        }

        @Override
        public int getItemViewType(int position) {
            Reply reply = conversation.getReplyList().get(position);
            // Any type other than "dev_reply" counts as a user reply.
            if ("dev_reply".equals(reply.type)) {
                return devReplyType;
            } else {
                return userReplyType;
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Reply reply = conversation.getReplyList().get(position);

            ReplyViewHolder holder;
            // A recycled convertView already has the right layout because getItemViewType
            // separates the two reply types. Without that, a user row could be reused for a
            // developer reply.
            if (convertView == null) {
                if ("dev_reply".equals(reply.type)) {
                    convertView = LayoutInflater.from(context).inflate(
                            R.layout.custom_fb_dev_reply, null);
                } else {
                    convertView = LayoutInflater.from(context).inflate(
                            R.layout.custom_fb_user_reply, null);
                }
                holder = new ReplyViewHolder();
                holder.contentView = (TextView) convertView
                        .findViewById(R.id.fb_reply_content);
                holder.progressBar = (ProgressBar) convertView
                        .findViewById(R.id.fb_reply_progressBar);
                holder.failedIcon = (ImageView) convertView
                        .findViewById(R.id.fb_reply_state_failed);
                holder.dateView = (TextView) convertView
                        .findViewById(R.id.fb_reply_date);
                convertView.setTag(holder);
            } else {
                holder = (ReplyViewHolder) convertView.getTag();
            }

            holder.contentView.setText(reply.content);

            // Only user replies show the send-state indicators, driven by the "not_sent" and
            // "sending" status strings.
            if (!"dev_reply".equals(reply.type)) {
                // show failed icon for failed sending. Show progressBar for
                // sending
                // state.
                if ("not_sent".equals(reply.status)) {
                    holder.failedIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.failedIcon.setVisibility(View.GONE);
                }
                if ("sending".equals(reply.status)) {
                    holder.progressBar.setVisibility(View.VISIBLE);
                } else {
                    holder.progressBar.setVisibility(View.GONE);
                }
            }

            // show a date label when the gap to the next reply is larger than 100 seconds.
            holder.dateView.setVisibility(View.GONE);
            // The date label was hidden just above so that recycled rows do not keep an old date.
            // Each reply is compared with the one after it, so the last reply never gets a label.
            // Example: created_at 1,000,000 and the next at 1,150,000 differ by 150,000 ms, so
            // this row shows its own time.
            if ((position + 1) < conversation.getReplyList().size()) {
                Reply preReply = conversation.getReplyList().get(position + 1);
                if ((preReply.created_at - reply.created_at) > 100000) {
                    Date date = new Date(reply.created_at);
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss");
                    holder.dateView.setText(simpleDateFormat.format(date));
                    holder.dateView.setVisibility(View.VISIBLE);
                }
            }

            return convertView;
        }

        /**
         * Holds the four row views, found once when a row is inflated and stored as the view's
         * tag.
         */
        class ReplyViewHolder {
            TextView contentView;
            ProgressBar progressBar;
            ImageView failedIcon;
            TextView dateView;
        }
    }
}
