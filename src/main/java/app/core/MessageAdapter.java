package app.core;

import org.jetbrains.annotations.NotNull;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import com.quavivik.normandy.R;
import com.quavivik.normandy.app.message.model.MessageItem;
import com.quavivik.normandy.app.message.model.MessageItemWrapper;

import java.util.List;

import kotlin.Metadata;

import org.jetbrains.annotations.Nullable;

@Metadata(mv = {1, 1, 7}, d1 = {"\0B\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010 \n\u0002\b\u0002\n\u0002\u0010\b\n\u0002\b\u0006\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0005\u0018\u00002\b\u0012\u0004\u0012\u00020\u00020\u0001B\u001b\u0012\u0006\u0010\u0003\u001a\u00020\u0004\u0012\f\u0010\u0005\u001a\b\u0012\u0004\u0012\u00020\u00020\u0006\u00a2\u0006\u0002\u0010\u0007J\u0010\u0010\f\u001a\u00020\t2\u0006\u0010\r\u001a\u00020\tH\u0016J\b\u0010\u000e\u001a\u00020\tH\u0016J.\u0010\u000f\u001a\u00020\u00102\b\u0010\u0011\u001a\u0004\u0018\u00010\u00122\b\u0010\u0013\u001a\u0004\u0018\u00010\u00022\u0006\u0010\r\u001a\u00020\t2\b\u0010\u0014\u001a\u0004\u0018\u00010\u0015H\u0014J$\u0010\u0016\u001a\u00020\u00122\b\u0010\u0017\u001a\u0004\u0018\u00010\u00182\u0006\u0010\r\u001a\u00020\t2\b\u0010\u0014\u001a\u0004\u0018\u00010\u0015H\u0014J\u0016\u0010\u0019\u001a\u00020\u00102\u0006\u0010\u001a\u001a\u00020\u00122\u0006\u0010\u001b\u001a\u00020\u0002J\u0016\u0010\u001c\u001a\u00020\u00102\u0006\u0010\u001a\u001a\u00020\u00122\u0006\u0010\u001b\u001a\u00020\u0002R\u000e\u0010\b\u001a\u00020\tX\u0082D\u00a2\u0006\u0002\n\0R\u000e\u0010\n\u001a\u00020\tX\u0082D\u00a2\u0006\u0002\n\0R\u000e\u0010\u000b\u001a\u00020\tX\u0082D\u00a2\u0006\u0002\n\0\u00a8\u0006\u001d"}, d2 = {"Lcom/quavivik/normandy/app/message/MessageAdapter;", "Lcom/quavivik/framework/adapter/BaseListAdapter;", "Lcom/quavivik/normandy/app/message/model/MessageItemWrapper;", "context", "Landroid/content/Context;", "list", "", "(Landroid/content/Context;Ljava/util/List;)V", "VIEW_TYPE_MESSAGE_LINE", "", "VIEW_TYPE_MESSAGE_REPLY", "VIEW_TYPE_MESSAGE_SINGLE", "getItemViewType", "position", "getViewTypeCount", "onBindItemView", "", "viewItem", "Landroid/view/View;", "data", "parent", "Landroid/view/ViewGroup;", "onNewItemView", "inflater", "Landroid/view/LayoutInflater;", "renderMessageRep", "view", "messageItemWrapper", "renderMessageSingle", "normandy_qqRelease"}, k = 1, bv = {1, 0, 2})
public final class MessageAdapter extends BaseListAdapter<MessageItemWrapper> {
    private final int VIEW_TYPE_MESSAGE_SINGLE = 0;
    private final int VIEW_TYPE_MESSAGE_REPLY = 1;
    private final int VIEW_TYPE_MESSAGE_LINE = 2;

    @Override
    public void onBindItemView(@Nullable View v, @Nullable MessageItemWrapper data, int position, @Nullable ViewGroup parent) {
        bindItem(v, data, position, parent);
    }

    protected void bindItem(@Nullable View view, @Nullable MessageItemWrapper data, int position, @Nullable ViewGroup parent) {
        MessageItemWrapper messageItemWrapper;
        if (view == null || (messageItemWrapper=data) == null || messageItemWrapper.getMessageItem() == null) {
            return;
        }
        int viewType = getItemViewType(position);
        if(viewType == this.VIEW_TYPE_MESSAGE_SINGLE) {
            renderMessageSingle(view, data);
        } else if (viewType == this.VIEW_TYPE_MESSAGE_REPLY){
            renderMessageRep(view, data);
        } else if (viewType == this.VIEW_TYPE_MESSAGE_LINE) {
            // divider line: nothing to bind
        }
    }

    @Override
    @NotNull
    protected View onNewItemView(@Nullable LayoutInflater inflater, int position, @Nullable ViewGroup parent) {
        int viewType = getItemViewType(position);
        View view = inflater.inflate(viewType == this.VIEW_TYPE_MESSAGE_SINGLE
                ? R.layout.view_message_item_single :
                viewType == this.VIEW_TYPE_MESSAGE_REPLY
                        ? R.layout.view_message_item_rep:
                        viewType == this.VIEW_TYPE_MESSAGE_LINE
                                ? R.layout.view_message_item_line :
                                R.layout.view_message_item_line, parent, false);
        return view;
    }

    @Override
    public int getItemViewType(int position) {
        MessageItemWrapper item = getItem(position);
        int type = item.getDataType();
        if(type == MessageItemWrapper.MESSAGE_ITEM_DATA_TYPE_LINE) {
            return VIEW_TYPE_MESSAGE_LINE;
        } else if (type == MessageItemWrapper.MESSAGE_ITEM_DATA_TYPE_DATA) {
            return ListUtils.isEmpty(item.getMessageItem().getRating().getReplies())
                    ? VIEW_TYPE_MESSAGE_SINGLE : VIEW_TYPE_MESSAGE_REPLY;
        } else {
            return VIEW_TYPE_MESSAGE_LINE;
        }

    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    public MessageAdapter(@NotNull Context context, @NotNull List list) {
        super(context, list);
    }

    public final void renderMessageSingle(@NotNull View view, @NotNull MessageItemWrapper messageItemWrapper ) {
        try {
            MessageItem data = messageItemWrapper.getMessageItem();
            MessageItem.RatingEntity.CreatorEntity creatorEntity = data.getRating().getCreator();
            String creator = creatorEntity.getName();
            String tip1 = " 评价了 ";

            SpannableString text = new SpannableString(new StringBuilder(tip1 + " " + data.getTitle()));
            text.setSpan(new ForegroundColorSpan(view.getContext().getResources().getColor(com.quavivik.cshelf.R.color._666)), 0, tip1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setSpan(new ForegroundColorSpan(view.getContext().getResources().getColor(com.quavivik.cshelf.R.color._999)), tip1.length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setSpan(new AbsoluteSizeSpan(DensityUtils.dpToPx(view.getContext(),14f)), 0, text.length(), 31);
            // 任务名称
            ViewFinder.getTypedView(view, R.id.view_message_title).setText(text);
            // 作者
            ViewFinder.getTypedView(view, R.id.view_message_creator).setText(creator);
            // 星级
            RatingBar star = (RatingBar) ViewFinder.get(view, R.id.view_message_ratings_item_star);
            star.setNumStars(5);
            star.setRating(data.getRating().getStar());
            // 评价内容
            ViewFinder.getTypedView(view, R.id.view_message_ratings_comment).setText(data.getRating().getComment());
            // 时间
            ViewFinder.getTypedView(view, R.id.view_message_time).setText(TimeFormatter.format(data.getCreatedAt()));
            ViewFinder.get(view, R.id.view_message_bottom_line).setVisibility(
                    messageItemWrapper.isLastUnreadItem() ? View.GONE : View.VISIBLE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void renderMessageRep(@NotNull View view, @NotNull MessageItemWrapper messageItemWrapper) {
        try {
            MessageItem data = messageItemWrapper.getMessageItem();

            String tip1 = "收到老师回复:";
            String tip2 = "  " + data.getRating().getReplies().get(0).getContent();
            SpannableString text = new SpannableString(new StringBuilder(tip1 + tip2));

            text.setSpan(new ForegroundColorSpan(view.getContext().getResources().getColor(com.quavivik.cshelf.R.color._999)), 0, tip1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setSpan(new ForegroundColorSpan(view.getContext().getResources().getColor(com.quavivik.cshelf.R.color._333)), tip1.length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setSpan(new AbsoluteSizeSpan(DensityUtils.dpToPx(view.getContext(),14f)), 0, text.length(), 31);
            // 任务名称
            ViewFinder.getTypedView(view, R.id.view_message_title).setText(text);
            // 星级
            RatingBar star = (RatingBar) ViewFinder.get(view, R.id.view_message_ratings_item_star);
            star.setNumStars(5);
            star.setRating(data.getRating().getStar());
            // 评价内容
            ViewFinder.getTypedView(view, R.id.view_message_ratings_comment).setText(data.getRating().getComment());
            // 任务名称
            ViewFinder.getTypedView(view, R.id.view_message_task_name).setText(data.getTitle());
            // 时间
            ViewFinder.getTypedView(view, R.id.view_message_time).setText(TimeFormatter.format(data.getCreatedAt()));

            ViewFinder.get(view, R.id.view_message_bottom_line).setVisibility(
                    messageItemWrapper.isLastUnreadItem() ? View.GONE : View.VISIBLE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
