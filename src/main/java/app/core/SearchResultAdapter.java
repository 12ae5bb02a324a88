/*
 * Expandable list adapter for search results grouped by type: each group is a SearchResultWrapper,
 * and its children are CircleInfo or TopicInfo items chosen by the group's type string "circle" or
 * "topic". getGroupView and getChildView inflate and fill rows themselves and reuse any view
 * passed in; the new and bind hook overrides are empty. Search mode, fixed at construction, hides
 * group totals and adds a show-all link to each group's last child, which calls into
 * LeagueSearchActivity and logs an event. The keyword, which setKeyword can replace, is
 * highlighted in circle names and in topic titles and contents.
 */
package app.core;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quavivik.league.api.model.circle.CircleInfo;
import com.quavivik.league.api.model.circle.TopicInfo;
import com.quavivik.league.app.topic.CircleHomeActivity;
import com.quavivik.league.app.topic.TopicDetailActivity;
import com.quavivik.normandy.R;
import com.quavivik.normandy.app.card.model.Card;
import com.quavivik.normandy.app.league.search.LeagueSearchActivity;
import com.quavivik.normandy.app.league.search.model.SearchResultWrapper;

import java.io.Serializable;
import java.util.List;

/**
 * Desc: 搜索结果
 */

public class SearchResultAdapter<T extends Serializable> extends LevelListAdapter {
    private static final String HIGHLIGHT_COLOR = "#4FB64C";//关键字高亮颜色

    /**
     * True in search mode: group totals are hidden, and the last child of each group shows the
     * show-all link.
     */
    private boolean showTotal;
    private String keyword;

    @Override
    protected void updateChildView(View view, Object item, int groupPosition, int childPosition, boolean isLastChild, ViewGroup parent) {
        bindChild(view, (T) item, groupPosition, childPosition, isLastChild, parent);
    }

    @Override
    protected void updateGroupView(View view, ExpandableItem item, int position, ViewGroup parent) {
        bindGroup(view, (SearchResultWrapper) item, position, parent);
    }

    public interface SearchMoreListener {
        void updateSubscribeButton(Button v, Card d);
    }

    public SearchResultAdapter(Context context, List<SearchResultWrapper<T>> groups, boolean isSearchMode, String keyword) {
        super(context, groups);
        showTotal = isSearchMode;
        this.keyword = keyword;
    }

    /**
     * Returns null, like the other hook overrides; the get*View overrides below build their rows
     * without these hooks.
     */
    @Override
    protected View newGroupView(LayoutInflater inflater, int position, ViewGroup parent) {
        return null;
    }

    protected void bindGroup(View view, SearchResultWrapper groupItem, int position, ViewGroup parent) {
    }

    @Override
    protected View newChildView(LayoutInflater inflater, int groupPosition, int childPosition, boolean isLastChild, ViewGroup parent) {
        return null;
    }

    protected void bindChild(View view, T item, int groupPosition, int childPosition, boolean isLastChild, ViewGroup parent) {
    }

    @Override
    public int getGroupCount() {
        return super.getGroupCount();
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View itemView, ViewGroup parent) {
        // Inflated only when the list gives no view to reuse; with a null parent the layout's root
        // params are not applied, unlike the child rows, which pass parent.
        if (itemView == null) {
            itemView = LayoutInflater.from(context).inflate(R.layout.item_search_result_group, null, false);
        }
        SearchResultWrapper d = ((SearchResultWrapper) getLevelItem(groupPosition));


        TextView title = (TextView) ViewFinder.find(itemView, R.id.title);
        TextView cnt = (TextView) ViewFinder.find(itemView, R.id.search_result_total_count);
        View layout = ViewFinder.find(itemView, R.id.group_layout);

        title.setText(ForumTypeUtil.getTypeName(d.getType()));
        // The divider is hidden above the first group only.
        ViewFinder.find(itemView, R.id.divide_view).setVisibility(groupPosition == 0 ? View.GONE : View.VISIBLE);

        // Outside search mode, the header shows the total count, formatted into the
        // search_result_total_count string and rendered as HTML, on a gray background; in search
        // mode the count is hidden, the background cleared and the title lighter.
        if (!showTotal) {
            cnt.setText(Html.fromHtml(context.getString(R.string.search_result_total_count, d.getTotalCount())));
            cnt.setVisibility(View.VISIBLE);
            layout.setBackgroundColor(0xffeeeeee);
            title.setTextColor(0xff666666);
        } else {
            cnt.setVisibility(View.GONE);
            layout.setBackgroundColor(0);
            title.setTextColor(0xff999999);
        }

        // Returning true consumes every touch on the header view, so taps on it go no further.
        itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        return itemView;
    }


    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View itemView, ViewGroup parent) {
        final SearchResultWrapper d = ((SearchResultWrapper) getLevelItem(groupPosition));

        // Rows are chosen by the group's type string; any other type only logs a warning and
        // returns the view passed in, which may be null.
        if ("circle".equals(d.getType())) {
            itemView = getCircleView(groupPosition, childPosition, isLastChild, itemView, parent);
        } else if ("topic".equals(d.getType())) {
            itemView = getTopicView(groupPosition, childPosition, isLastChild, itemView, parent);
        } else {
            Logger.warn("no exits type");
        }
        return itemView;
    }

    /**
     * The link is visible only on the last child in search mode, but its click listener is set on
     * every bind.
     */
    private void bindShowAll(final int groupPosition, boolean isLastChild, final TextView tv) {
        if (isLastChild && showTotal) {
            tv.setText(context.getString(R.string.search_result_all, ((SearchResultWrapper) levelItems.get(groupPosition)).getTotalCount()));
            tv.setVisibility(View.VISIBLE);
        } else {
            tv.setVisibility(View.GONE);
        }

        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Assumes the adapter's context is a LeagueSearchActivity; any other context
                // throws ClassCastException on click.
                LeagueSearchActivity fragment = (LeagueSearchActivity) context;
                tv.setEnabled(false);
                fragment.showAllResult(((SearchResultWrapper) levelItems.get(groupPosition)).getType());
                tv.setEnabled(true);
                // The event's source parameter gets a fixed label for each type and stays empty
                // for any type other than circle or topic.
                String key = "";
                if ("circle".equals(((SearchResultWrapper) levelItems.get(groupPosition)).getType())) {
                    key = "社团";
                } else if ("topic".equals(((SearchResultWrapper) levelItems.get(groupPosition)).getType())) {
                    key = "帖子";
                }
                ShareReporter.tracker.event(context, "search_more").param("source", key).send();
            }
        });
    }

    private View getCircleView(int groupPosition, final int childPosition, boolean isLastChild, View itemView, ViewGroup parent) {
        if (itemView == null) {
            // A recycled view is reused when one is given; getChildType keeps circle rows from
            // receiving a topic layout.
            itemView = LayoutInflater.from(context).inflate(R.layout.item_search_result_circle, parent, false);
        }

        TextView title = (TextView) ViewFinder.find(itemView, R.id.title);
        TextView all = (TextView) ViewFinder.find(itemView, R.id.search_all_result);
        // The separator line is hidden under the last child of a group.
        ViewFinder.find(itemView, R.id.line).setVisibility(isLastChild ? View.GONE : View.VISIBLE);
        bindShowAll(groupPosition, isLastChild, all);

        // Assumes this group holds CircleInfo children; the click handler captures this item, so a
        // reused row opens the circle it was last bound to.
        final CircleInfo circle = (CircleInfo) getChild(groupPosition, childPosition);

        // The highlighter's output goes through Html.fromHtml, so it is rendered as markup and not
        // shown as plain text.
        title.setText(Html.fromHtml(TextHighlighter.highlight(circle.getName(), keyword, HIGHLIGHT_COLOR)));
        ViewFinder.find(itemView, R.id.container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CircleHomeActivity.start(context, circle.getId());
            }
        });
        return itemView;
    }

    private View getTopicView(int groupPosition, int childPosition, boolean isLastChild, View itemView, ViewGroup parent) {
        if (itemView == null) {
            itemView = LayoutInflater.from(context).inflate(R.layout.item_search_result_topic, parent, false);
        }

        TextView title = (TextView) ViewFinder.find(itemView, R.id.title);
        TextView content = (TextView) ViewFinder.find(itemView, R.id.content);
        TextView date = (TextView) ViewFinder.find(itemView, R.id.date);
        TextView circle = (TextView) ViewFinder.find(itemView, R.id.circle);
        TextView all = (TextView) ViewFinder.find(itemView, R.id.search_all_result);
        ViewFinder.find(itemView, R.id.line).setVisibility(isLastChild ? View.GONE : View.VISIBLE);
        bindShowAll(groupPosition, isLastChild, all);

        final TopicInfo topic = (TopicInfo) getChild(groupPosition, childPosition);

        title.setText(Html.fromHtml(TextHighlighter.highlight(topic.getTitle(), keyword, HIGHLIGHT_COLOR)));
        content.setText(Html.fromHtml(TextHighlighter.highlight(topic.getContent(), keyword, HIGHLIGHT_COLOR)));
        // The last reply time is used when positive, otherwise the creation time; either one is
        // multiplied by 1000 before formatting, so 1500000000 becomes 1500000000000.
        if (topic.getLastReplyTime() > 0) {
            date.setText(IdGenerator.format(topic.getLastReplyTime() * 1000,
                    "yy-MM-dd HH:mm"));
        } else {
            date.setText(IdGenerator.format(
                    topic.getCreatedTime() * 1000, "yy-MM-dd HH:mm"));
        }

        CircleInfo circleInfo = topic.getCircleInfo();
        // Clearing the text when there is no circle keeps a reused row from showing the previous
        // topic's circle name.
        if (circleInfo != null) {
            circle.setText(Html.fromHtml(topic.getCircleInfo().getName()));
        } else {
            circle.setText(null);
        }

        ViewFinder.find(itemView, R.id.container).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TopicDetailActivity.start(context,
                                topic.getId(), false, "search");
                    }
                });

        return itemView;
    }

    @Override
    public int getChildTypeCount() {
        // The list keeps this many recycling slots, so getChildType must stay between 0 and 4.
        return 5;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // A group position past the end gets type 0 instead of failing in levelItems.get.
        if (groupPosition >= levelItems.size()) {
            return 0;
        }
        return ForumTypeUtil.getTypeCode(((SearchResultWrapper) levelItems.get(groupPosition)).getType());
    }

    public void setKeyword(String keyword) {
        // Only rows bound after this call use the new keyword; nothing here refreshes rows already
        // on screen.
        this.keyword = keyword;
    }
}
