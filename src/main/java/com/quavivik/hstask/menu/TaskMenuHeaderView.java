/*
 * Builds a task's menu header from its own layout. setupData fills the title, the joined type and
 * level, the digest and the progress text, and setHeaderBlurView loads the task picture.
 * switchHeaderState chooses whether the digest or the progress is shown. The host wires taps
 * through the two listener setters and calls updateAlphaByScroll as its list moves, which darkens
 * the mask over the picture.
 */
package com.quavivik.hstask.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.hstask.R;
import com.quavivik.hstask.api.model.Task;

import app.core.ImageLoader5;
import app.core.ImageOptions2;

/**
 * The head of a task's menu page: the task's picture under a dark mask, its title, type and level,
 * and either its summary (not subscribed) or the user's progress (subscribed).
 */
public class TaskMenuHeaderView extends RelativeLayout {

    private ImageView mBlurView;
    private View mAlphaView;
    private TextView mTitleView;
    private TextView mCategoryView;
    private TextView mSummaryView;
    private TextView mProgressView;
    private View mReportView;

    /**
     * Creation from code delegates with no attributes, so both paths inflate and look up the same
     * children.
     */
    public TaskMenuHeaderView(Context context) {
        this(context, null);
    }

    public TaskMenuHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_task_menu_header, this, true);
        mBlurView = (ImageView) findViewById(R.id.task_menu_header_blur_image);
        mAlphaView = findViewById(R.id.task_menu_header_alpha_view);
        mTitleView = (TextView) findViewById(R.id.task_menu_header_unsub_title);
        mCategoryView = (TextView) findViewById(R.id.task_menu_header_unsub_category_text_view);
        mSummaryView = (TextView) findViewById(R.id.task_menu_header_unsub_summary);
        mProgressView = (TextView) findViewById(R.id.task_menu_header_sub_progress_text);
        mReportView = findViewById(R.id.task_men_header_report_button);
    }

    public void setSummaryOnClickListener(OnClickListener listener) {
        mSummaryView.setOnClickListener(listener);
    }

    public void setReportOnClickListener(OnClickListener listener) {
        mReportView.setOnClickListener(listener);
    }

    /** The mask darkens from half to full as the list scrolls over the header. */
    public void updateAlphaByScroll(int scrollY) {
        // The height is at least 1, so the division never runs by zero before layout.
        float height = Math.max(1, getHeight());
        // With a height of 400, scrollY 0 gives 0.5, scrollY 200 gives 0.75, and scrollY 400 or
        // more is capped at 1.
        mAlphaView.setAlpha(0.5f + 0.5f * Math.min(1f, scrollY / height));
    }

    /** Shows the progress for a subscribed task, the summary otherwise; fading when animated. */
    public void switchHeaderState(boolean subscribed, boolean animate) {
        View shown = subscribed ? mProgressView : mSummaryView;
        View hidden = subscribed ? mSummaryView : mProgressView;
        // GONE removes the hidden view from the layout, not just from sight.
        hidden.setVisibility(GONE);
        shown.setVisibility(VISIBLE);
        if (animate) {
            // The shown view starts transparent and fades in over 300 ms. Without animation its
            // alpha is left as it was.
            shown.setAlpha(0f);
            shown.animate().alpha(1f).setDuration(300).start();
        }
    }

    public void setHeaderBlurView(Task task) {
        if (task == null) {
            return;
        }
        // The same default picture stands in while loading and when loading fails.
        ImageLoader5.INSTANCE.displayImage(task.getImageUrl(), mBlurView,
                new ImageOptions2.Builder().placeholder(R.drawable.pic_default_bg).error(R.drawable.pic_default_bg).build());
    }

    public void setupData(Task task) {
        if (task == null) {
            return;
        }
        mTitleView.setText(task.getTitle());
        // getType and getLevel must be non-null; only their titles may be null. A null type title
        // becomes empty, so type A with level B gives "A B", and with no type title the trim
        // leaves just "B".
        String category = task.getType().getTitle() == null ? "" : task.getType().getTitle();
        if (task.getLevel().getTitle() != null) {
            category = (category + " " + task.getLevel().getTitle()).trim();
        }
        mCategoryView.setText(category);
        mSummaryView.setText(task.getDigest());
        // The string takes the completed count first, then the total.
        mProgressView.setText(getContext().getString(R.string.task_menu_header_progress,
                task.getComplete(), task.getTotal()));
    }
}
