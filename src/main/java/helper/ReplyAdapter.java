/*
 * Wraps an inner BaseAdapter over the default conversation's reply list, which is fetched once in
 * the constructor. Row layout and filling are delegated to the activity, which must implement
 * ReplyViewCallback. pickImage and handleActivityResult work as a pair: the activity forwards its
 * activity result here, and a picked image becomes a new image reply. After each change the inner
 * adapter is notified so that the list redraws.
 */
package helper;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Reply;
import com.umeng.fb.util.c;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * The rows of the feedback conversation: the user's replies and the developer's, laid out and
 * filled by the screen ({@link ReplyViewCallback}).
 */
public class ReplyAdapter {

    /**
     * Request code that ties the picker's result back to pickImage. Results with other codes are
     * ignored.
     */
    private static final int REQUEST_PICK_IMAGE = 0x3E1;

    private final Activity activity;
    private final ReplyViewCallback callback;
    private final List<Reply> replies;
    private final BaseAdapter itemAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return replies.size();
        }

        @Override
        public Object getItem(int position) {
            return replies.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types make the list recycle user rows only into user rows and developer
            // rows only into developer rows, so a reused convertView already has the matching
            // layout.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 1 for replies whose type is dev_reply, and 0 for all others, including a null
            // type.
            return "dev_reply".equals(replies.get(position).type) ? 1 : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Reply reply = replies.get(position);
            boolean dev = getItemViewType(position) == 1;
            // Inflates only when there is no recycled view, choosing the layout for the row's
            // type.
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(
                        dev ? callback.getDevReplyLayoutId() : callback.getUserReplyLayoutId(), parent, false);
            }
            if (dev) {
                callback.setDevReplyView(convertView, reply);
            } else {
                callback.setUserReplyView(convertView, reply);
            }
            // Passes the previous reply along with this one. The first row gets null.
            callback.onGetViewFromAdapter(convertView, reply, position > 0 ? replies.get(position - 1) : null);
            return convertView;
        }
    };

    public ReplyAdapter(Activity activity) {
        this.activity = activity;
        // Throws ClassCastException if the activity does not implement ReplyViewCallback.
        this.callback = (ReplyViewCallback) activity;
        this.replies = new FeedbackAgent(activity).getDefaultConversation().getReplyList();
    }

    public BaseAdapter getItemAdapter() {
        return itemAdapter;
    }

    public void refresh() {
        itemAdapter.notifyDataSetChanged();
        // Reports the current reply count to the screen after the redraw.
        callback.onLoadOldDataSuccess(replies.size());
    }

    public void addReply(String content, String contentType) {
        new FeedbackAgent(activity).getDefaultConversation().addUserReply(content, contentType);
        itemAdapter.notifyDataSetChanged();
    }

    public void pickImage() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    /** A picked image is copied to the reply's image file and added as an image reply. */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores other request codes, a cancelled pick and a result without a URI.
        if (requestCode != REQUEST_PICK_IMAGE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // The reply is added before the copy, so it stays in the conversation even when copying
        // fails; in that case it carries the not_sent status.
        Reply reply = new FeedbackAgent(activity).getDefaultConversation().addUserReply("", "image_reply");
        try (InputStream in = activity.getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(c.b(activity, reply.reply_id))) {
            byte[] buffer = new byte[8192];
            // Copies in 8192-byte chunks until read yields no more bytes. If openInputStream gives
            // null, the loop never runs and the file stays empty; try-with-resources skips closing
            // a null resource.
            for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            reply.status = "not_sent";
        }
        itemAdapter.notifyDataSetChanged();
    }
}
