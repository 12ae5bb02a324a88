/*
 * Binds TopicInfo items to search_topic_item rows through BaseListAdapter's inflateView and
 * bindView hooks. TextHighlighter's output for the title and the content is parsed with
 * Html.fromHtml, so the marking must come back as HTML markup. Both texts use the same keyword and
 * the same fixed colour.
 */
package core;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.league.R;
import com.quavivik.league.api.model.circle.TopicInfo;

import java.util.List;

import app.core.BaseListAdapter;
import app.core.TextHighlighter;

/**
 * Topics found by a search: title and text with the keyword marked.
 */
public class TopicSearchAdapter extends BaseListAdapter<TopicInfo> {

    private static final String HIGHLIGHT_COLOR = "#4FB64C";

    /**
     * Fixed for the adapter's whole life. setData swaps only the topics, so a new keyword needs a
     * new adapter.
     */
    private final String keyword;

    public TopicSearchAdapter(Context context, List<TopicInfo> topics, String keyword) {
        super(context, topics);
        this.keyword = keyword;
    }

    /**
     * Notifies after replacing the items so that the list rebinds its visible rows with the new
     * topics.
     */
    public void setData(List<TopicInfo> topics) {
        setItems(topics);
        notifyDataSetChanged();
    }

    @Override
    protected View inflateView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.search_topic_item, parent, false);
    }

    /**
     * Looks up both views on every bind, since no view holder is kept.
     */
    @Override
    protected void bindView(View view, TopicInfo topic, int pos, ViewGroup parent) {
        ((TextView) view.findViewById(R.id.search_topic_title)).setText(
                Html.fromHtml(TextHighlighter.highlight(topic.getTitle(), keyword, HIGHLIGHT_COLOR)));
        ((TextView) view.findViewById(R.id.search_topic_content)).setText(
                Html.fromHtml(TextHighlighter.highlight(topic.getContent(), keyword, HIGHLIGHT_COLOR)));
    }
}
