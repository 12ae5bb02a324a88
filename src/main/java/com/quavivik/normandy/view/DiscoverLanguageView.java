/*
 * A grid of language tiles, five per row, each a fifth of the screen wide. setDataSource rebuilds
 * it: every tile after the first type-1 entry starts hidden, and that type-1 entry becomes a
 * toggle that shows or hides them, swapping its own image and label and flipping the expanded
 * flag. Other tiles report clicks to the optional listener, record a tracking event and dim while
 * pressed.
 */
package com.quavivik.normandy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.imagerequest.HJImageLoader;
import com.quavivik.normandy.R;
import com.quavivik.hstask.lang.LanguageModel;

import java.util.ArrayList;
import java.util.List;

import app.core.EventTracker;
import app.core.DensityUtils;
import common.ResourceNames;

/**
 * 发现语言.
 */
public class DiscoverLanguageView extends RelativeLayout {

    private GridLayout gridLayout;
    private OnLanguageClickListener languageClickListener;
    private boolean expanded;
    /**
     * Tiles per row; also the divisor for tile width and for each tile's row and column.
     */
    public static final int COLUMN_COUNT = 5;

    public DiscoverLanguageView(Context context) {
        this(context, null);
    }

    public DiscoverLanguageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiscoverLanguageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.discover_language_view, this);
        gridLayout = (GridLayout) findViewById(R.id.grid_layout);
    }

    public void setDataSource(List<LanguageModel> datas) {
        // Each call rebuilds the grid from scratch. The expanded flag is reset to collapsed here.
        expanded = false;
        gridLayout.removeAllViews();
        int screenWidth = DensityUtils.getScreenSize(getContext()).x;
        // Integer division, e.g. a 1080 px wide screen gives 216 px tiles; any remainder is left
        // unused.
        final int itemWidth = screenWidth / COLUMN_COUNT;
        // Holds the tiles hidden behind the toggle; captured by the toggle listeners created in
        // this same call, so a toggle only affects tiles from its own setDataSource call.
        final List<View> hiddenItems = new ArrayList<>();
        // Becomes true at the first type-1 entry and stays true, so every later entry that is not
        // type 1 starts hidden.
        boolean hidden = false;
        for (int i = 0, size = datas.size(); i < size; i++) {
            final LanguageModel language = datas.get(i);
            final View itemView = View.inflate(getContext(), R.layout.discover_list_headerview_item, null);
            final TextView textView = (TextView) itemView.findViewById(R.id.header_item_title);
            final ImageView imageView = (ImageView) itemView.findViewById(R.id.header_item_image);
            textView.setText(language.getTitle());
            HJImageLoader.displayImage(ResourceNames.resolveUrl(getContext(), language.getImageUrl()), imageView);
            if (language.getType() == 1) {
                hidden = true;
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventTracker.getInstance().track(getContext(), expanded?"discover_card_fold":"discover_task_more").commit();
                        // Chosen from the state before it flips: a collapsed grid switches to the
                        // selected image and the collapse label, an expanded one restores the
                        // normal image and the expand label.
                        String imageUrl = expanded ? language.getImageUrl() : language.getSelectedImageUrl();
                        HJImageLoader.displayImage(ResourceNames.resolveUrl(getContext(), imageUrl), imageView);
                        textView.setText(expanded ? getContext().getString(R.string.discover_language_toggle_expand) : getContext().getString(R.string.discover_language_toggle_collapse));
                        expanded = !expanded;
                        // Inverts each collected tile's visibility; they all start GONE, so after
                        // an odd number of taps they are VISIBLE.
                        for (View item : hiddenItems) {
                            item.setVisibility(item.getVisibility() == VISIBLE ? GONE : VISIBLE);
                        }
                    }
                });
            } else {
                if (hidden) {
                    itemView.setVisibility(GONE);
                    hiddenItems.add(itemView);
                }
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventTracker.getInstance().track(getContext(), "discover_card_language").addParam("category", String.valueOf(language.getId())).commit();
                        if (languageClickListener != null) {
                            languageClickListener.onLanguageClick(language);
                        }
                    }
                });

                // Press feedback: half alpha on down, full alpha on up or cancel; returning false
                // leaves the event to normal click handling so the click listener still fires.
                itemView.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        switch (motionEvent.getAction()) {
                            case MotionEvent.ACTION_DOWN: {
                                itemView.setAlpha(0.5f);
                                break;
                            }
                            case MotionEvent.ACTION_CANCEL:
                            case MotionEvent.ACTION_UP: {
                                itemView.setAlpha(1.0f);
                                break;
                            }
                        }
                        return false;
                    }
                });
            }

            // Row and column come from the entry index, e.g. index 7 goes to row 1, column 2.
            GridLayout.Spec row = GridLayout.spec(i / COLUMN_COUNT);
            GridLayout.Spec col = GridLayout.spec(i % COLUMN_COUNT);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(row, col);
            params.setGravity(Gravity.BOTTOM | Gravity.FILL);
            gridLayout.addView(itemView, params);
            // After the tile is added, its width is forced to the tile width computed above.
            ViewGroup.LayoutParams itemParams = itemView.getLayoutParams();
            if (itemParams == null) {
                itemView.setLayoutParams(new LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT));
            } else {
                itemParams.width = itemWidth;
            }
            itemView.requestLayout();
        }
    }

    /**
     * 点击语言
     */
    public interface OnLanguageClickListener {
        void onLanguageClick(LanguageModel language);
    }

    /**
     * 设置点击监听.
     *
     * @param listener listener
     */
    public void setLanguageViewClickListener(OnLanguageClickListener listener) {
        // Read at click time, so it can be set before or after setDataSource; with null, clicks
        // are only tracked.
        languageClickListener = listener;
    }
}
