/*
 * Builds a two-column grid of recommended-app cells: a vertical LinearLayout whose children are
 * horizontal rows, each holding up to two AppRecommendEntryItemView cells of equal weight. Items
 * come either from ToolItemType values through ToolItemFactory or from ready ToolItem objects, and
 * the shared itemCount decides when a new row starts. Cell clicks go to one OnItemClickListener,
 * and findItemByTag looks cells up by package name.
 */
package com.quavivik.framework.studytool.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.quavivik.framework.studytool.R;
import com.quavivik.framework.studytool.entity.ToolItem;
import com.quavivik.framework.studytool.entity.ToolItemType;

import shared.ContextHolder;
import app.core.ToastUtils;
import shared.ToolItemFactory;
import shared.ToolStatusManager;

public class AppRecommendGridView extends LinearLayout {
    public interface OnItemClickListener {
        void onItemClick(View view);
    }

    private OnItemClickListener itemClickListener;
    private boolean dividersVisible = true;
    /**
     * Number of items added so far; an even value makes addItem open a new row, so the count is
     * raised after each add.
     */
    private int itemCount;
    private LinearLayout currentRow;
    private Context context;

    public AppRecommendGridView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public AppRecommendGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AppRecommendGridView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // An activity is swapped for its application context, which is used to build the rows; the
        // cells themselves use getContext().
        if (context instanceof Activity) {
            this.context = context.getApplicationContext();
        } else {
            this.context = context;
        }
        setOrientation(VERTICAL);
        setShowDividers(SHOW_DIVIDER_MIDDLE);
        setDividerDrawable(getResources().getDrawable(
                R.drawable.st_divider_line_horizontal));
        ToastUtils.init(this.context);
        // The shared app context is filled only while it is still null, so the first grid set up
        // decides its value.
        if (ContextHolder.appContext == null) {
            ContextHolder.appContext = this.context;
        }
    }

    public void addItemsByType(ToolItemType... types) {
        if (types != null) {
            // Reset to 0 so that this call always opens a fresh row; addItems keeps counting
            // instead, so after three items its next item fills the second slot of the second row.
            itemCount = 0;
            for (ToolItemType type : types) {
                addItemByType(type);
                // Counted even when the type is null or the factory gives null, so a skipped entry
                // still takes a column: types A, null, B leave A alone in the first row and start
                // B on the second.
                itemCount++;
            }
        }
    }

    private void addItemByType(ToolItemType type) {
        if (type != null) {
            addItem(ToolItemFactory.create(getContext(), type));
        }
    }

    public void addItems(ToolItem... tools) {
        if (tools != null) {
            for (ToolItem tool : tools) {
                addItem(tool);
                itemCount++;
            }
        }
    }
    
    private void addItem(ToolItem tool) {
        if (tool != null) {
            final AppRecommendEntryItemView entryView = new AppRecommendEntryItemView(
                    getContext());
            // This anonymous listener is not an entry view, so the cell keeps it and calls it
            // after its own click handling; the grid listener then receives the cell.
            entryView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(entryView);
                    }
                }
            });
            entryView.bind(tool.getPackageName(), tool.getToolScheme(),
                    tool.getToolName(), tool.getToolIconRes(),
                    tool.getToolAppUrl(), tool.getDownloadIconRes());
            // two entries per row
            if (itemCount % 2 == 0) {
                currentRow = new LinearLayout(context);
                currentRow.setOrientation(HORIZONTAL);
                currentRow.setShowDividers(SHOW_DIVIDER_MIDDLE);
                currentRow
                        .setDividerDrawable(getResources()
                                .getDrawable(
                                        R.drawable.st_divider_line_vertical));
                addView(currentRow);
            }
            // Width 0 with weight 1 splits a row evenly between two cells; a lone cell in the last
            // row takes the full width.
            currentRow.addView(entryView, new LinearLayout.LayoutParams(0,
                    LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Searches each row for a view tagged with the package name that bind sets; returns null for
     * an empty tag or when nothing matches.
     */
    public AppRecommendEntryItemView findItemByTag(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return null;
        }
        final int childCount = getChildCount();
        View child;
        for (int i = 0; i < childCount; i++) {
            child = getChildAt(i).findViewWithTag(tag);
            if (child != null) {
                return (AppRecommendEntryItemView) child;
            }
        }
        return null;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Releases the shared status manager whenever a grid detaches; each cell removes its own
        // listener in its own detach.
        ToolStatusManager.getInstance().release();
        super.onDetachedFromWindow();
    }

    public void setDivideLineShow(boolean visible) {
        this.dividersVisible = visible;
        setShowDividers(SHOW_DIVIDER_NONE);
    }

}
