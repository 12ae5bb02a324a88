/*
 * A search result list of circles. It shows each circle's avatar, name, member count and summary,
 * and marks the search keyword in the name in green. The keyword is fixed when the adapter is
 * made, so a new keyword needs a new adapter.
 */
package core;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.league.R;
import com.quavivik.league.api.model.circle.CircleInfo;

import java.util.List;

import app.core.BaseListAdapter;
import app.core.ImageLoader5;
import app.core.ImageOptions2;
import app.core.TextHighlighter;

/**
 * Circles found by a search: avatar, name with the keyword marked, and members.
 */
public class CircleSearchAdapter extends BaseListAdapter<CircleInfo> {

    /**
     * The colour used for the keyword, passed to TextHighlighter.
     */
    private static final String HIGHLIGHT_COLOR = "#4FB64C";

    private final String keyword;

    public CircleSearchAdapter(Context context, List<CircleInfo> circles, String keyword) {
        super(context, circles);
        this.keyword = keyword;
    }

    /**
     * This replaces the items and then redraws the list.
     */
    public void setData(List<CircleInfo> circles) {
        setItems(circles);
        notifyDataSetChanged();
    }

    @Override
    protected View inflateView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.recommend_circle_item_layout, parent, false);
    }

    @Override
    protected void bindView(View view, CircleInfo circle, int pos, ViewGroup parent) {
        // The default image options are used for the avatar, and no loading listener is set.
        ImageLoader5.INSTANCE.displayImage(circle.getAvatarUrl(), (ImageView) view.findViewById(R.id.recommend_circle_avatar),
                ImageOptions2.getDefault(), null);
        ((TextView) view.findViewById(R.id.recommend_circle_name)).setText(
                Html.fromHtml(TextHighlighter.highlight(circle.getName(), keyword, HIGHLIGHT_COLOR)));
        ((TextView) view.findViewById(R.id.recommend_circle_members)).setText(
                getContext().getString(R.string.circle_member_count, circle.getMemberCount()));
        ((TextView) view.findViewById(R.id.recommend_circle_summary)).setText(circle.getSummary());
    }
}
