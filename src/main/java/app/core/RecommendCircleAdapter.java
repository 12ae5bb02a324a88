/*
 * Turns recommended-circle items into list rows: inflateView makes a new row and bindView fills it
 * for a position. Every bind sets the avatar and all three texts, so a reused row never keeps an
 * earlier item's values.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.league.R;
import com.quavivik.league.api.model.circle.SocietyRecommendCircleItem;

/**
 * Recommended circles: avatar, name, members and summary; with showTags also the circle's tags.
 */
public class RecommendCircleAdapter extends BaseListAdapter<SocietyRecommendCircleItem> {

    /**
     * Fixed per adapter: when true the summary view shows the item's tags instead of its summary.
     */
    private final boolean showTags;

    public RecommendCircleAdapter(Context context, boolean showTags) {
        super(context);
        this.showTags = showTags;
    }

    @Override
    protected View inflateView(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false because the list attaches the row itself.
        return inflater.inflate(R.layout.recommend_circle_item_layout, parent, false);
    }

    @Override
    protected void bindView(View view, SocietyRecommendCircleItem item, int pos, ViewGroup parent) {
        // Loads the avatar with the default image options and no listener, then fills the name,
        // the member count formatted into the circle_member_count string, and the summary or tags.
        ImageLoader5.INSTANCE.displayImage(item.getAvatar(), (ImageView) view.findViewById(R.id.recommend_circle_avatar),
                ImageOptions2.getDefault(), null);
        ((TextView) view.findViewById(R.id.recommend_circle_name)).setText(item.getLeagueName());
        ((TextView) view.findViewById(R.id.recommend_circle_members)).setText(
                getContext().getString(R.string.circle_member_count, item.getUserCount()));
        ((TextView) view.findViewById(R.id.recommend_circle_summary)).setText(showTags ? item.getTags() : item.getSummary());
    }
}
