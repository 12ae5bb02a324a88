/*
 * Builds a bottom toolbar of five image buttons for a topic detail screen, inflated from a layout
 * into this LinearLayout. Every button reports its clicks to this view, which maps the clicked
 * view id to a ToolsButton value and forwards it to one registered listener. The owner drives what
 * is shown through the setters: resetButtons returns to disabled arrows with inactive like and
 * favorite icons, while setNavigationEnabled, setLiked and setFavorited swap icons for each state.
 */
package com.quavivik.normandy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quavivik.normandy.R;

/**
 * 话题详情页底部items
 * @see ToolsButton
 */
public class HJTopicBottomToolsView extends LinearLayout implements View.OnClickListener {
    private ImageView previousButton;
    private ImageView nextButton;
    private ImageView likeButton;
    private ImageView commentButton;
    private ImageView favButton;

    /**
     * The single receiver of all button clicks; while it is null, taps are dropped in onClick.
     */
    private ToolsViewClickListener listener;

    public HJTopicBottomToolsView(Context context) {
        this(context, null);
    }

    public HJTopicBottomToolsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HJTopicBottomToolsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Runs from the three-argument constructor, which the other two constructors chain into, so
     * every instance finds its buttons before any public setter can run.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.toolsview_topicdetail, this);
        this.previousButton = (ImageView) findViewById(R.id.toolsview_previous);
        this.nextButton = (ImageView) findViewById(R.id.toolsview_next);
        this.likeButton = (ImageView) findViewById(R.id.toolsview_like);
        this.commentButton = (ImageView) findViewById(R.id.toolsview_comment);
        this.favButton = (ImageView) findViewById(R.id.toolsview_fav);
        // resetButtons dereferences all five button fields, so it must follow the findViewById
        // lookups above, and the listeners, as setOnClickListener makes the arrows clickable again.
        setClickListeners();
        resetButtons();
    }

    private void setClickListeners() {
        this.previousButton.setOnClickListener(this);
        this.nextButton.setOnClickListener(this);
        this.likeButton.setOnClickListener(this);
        this.commentButton.setOnClickListener(this);
        this.favButton.setOnClickListener(this);
    }

    /**
     * Only the two arrows lose clickability here; like, comment and favorite stay clickable and
     * only get their inactive icons.
     */
    public void resetButtons() {
        this.previousButton.setClickable(false);
        this.previousButton.setImageResource(R.drawable.icon_no_last);

        this.nextButton.setClickable(false);
        this.nextButton.setImageResource(R.drawable.icon_no_nest1);

        this.commentButton.setImageResource(R.drawable.icon_comment_green);

        setFavorited(false);
        setLiked(false);
    }

    /**
     * Each flag sets both the clickability and the icon of one arrow. For example, (true, false)
     * gives an active, clickable previous arrow and a grey, unclickable next arrow.
     */
    public void setNavigationEnabled(boolean leftEnabled, boolean rightEnabled) {
        this.previousButton.setClickable(leftEnabled);
        this.previousButton.setImageResource(leftEnabled ? R.drawable.icon_last : R.drawable.icon_no_last);

        this.nextButton.setClickable(rightEnabled);
        this.nextButton.setImageResource(rightEnabled ? R.drawable.icon_next1 : R.drawable.icon_no_nest1);
    }

    /**
     * Changes only the icon; the favorite button stays clickable either way, as does the like
     * button in setLiked.
     */
    public void setFavorited(boolean faved) {
        this.favButton.setImageResource(faved ? R.drawable.icon_fav_active : R.drawable.icon_fav_green);
    }

    public void setLiked(boolean liked) {
        this.likeButton.setImageResource(liked ? R.drawable.icon_like_active : R.drawable.icon_like_green);
    }

    /**
     * INVISIBLE rather than GONE keeps the bar's space in the parent layout while it is hidden.
     */
    public void setHidden(boolean hidded) {
        setVisibility(hidded ? INVISIBLE : VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (this.listener == null) {
            return;
        }
        // An id that matches none of the five buttons produces no callback.
        final int viewId = v.getId();
        if (viewId == R.id.toolsview_previous) {
            this.listener.onToolsViewClick(ToolsButton.PREVIOUS);
        } else if (viewId == R.id.toolsview_next) {
            this.listener.onToolsViewClick(ToolsButton.NEXT);
        } else if (viewId == R.id.toolsview_like) {
            this.listener.onToolsViewClick(ToolsButton.LIKE);
        } else if (viewId == R.id.toolsview_comment) {
            this.listener.onToolsViewClick(ToolsButton.COMMENT);
        } else if (viewId == R.id.toolsview_fav) {
            this.listener.onToolsViewClick(ToolsButton.FAVORITE);
        }
    }

    public void setToolsViewClickListener(ToolsViewClickListener listener) {
        this.listener = listener;
    }

    public interface ToolsViewClickListener {
        public void onToolsViewClick(ToolsButton toolsButton);
    }

    public enum ToolsButton {
        PREVIOUS, NEXT, LIKE, COMMENT, FAVORITE
    }
}
