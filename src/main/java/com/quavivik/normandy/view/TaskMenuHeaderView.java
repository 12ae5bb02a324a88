/*
 * A RelativeLayout that holds two alternative headers in one inflated layout, one for a subscribed
 * task and one for an unsubscribed task. Every constructor inflates the content and binds the
 * annotated child fields. After that, setupData fills both headers from a Task, setHeaderBlurView
 * loads the background image, and setMaskAlpha sets the opacity of a black view.
 * switchSubscribeState moves between the two headers by alpha and visibility, with or without
 * animation. Clicks on the plan view, the report button and the unsubscribed summary arrive in
 * Click, which forwards each to the listener registered for it, if any.
 */
package com.quavivik.normandy.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quavivik.imagerequest.HJImageLoader;
import com.quavivik.normandy.R;
import com.quavivik.hstask.api.model.Task;

import util.AnimationHelper;
import app.core.ImageLoadListener;
import util.ImageOptionsBuilder;
import util.PlaceholderOptions;
import util.TaskCommentConverter;
import util.UrlHelper;
import util.ViewLocator;

public class TaskMenuHeaderView extends RelativeLayout {

    /**
     * Fields are public so the binder can assign them; they stay null until the bind call in
     * initView runs.
     */
    @Bind(R.id.task_menu_header_unsub_top_view)
    public View mHeaderViewUnSubTopView;

    @Bind(R.id.task_menu_header_alpha_view)
    public View mHeaderAlphaView;

    @Bind(R.id.task_men_header_report_button)
    public View mHeaderViewReportView;

    @Bind(R.id.task_menu_header_sub_plan_img_share)
    public ImageView mHeaderViewSubPlanShareImageView;

    @Bind(R.id.task_menu_header_sub_category_text_view)
    public TextView mHeaderViewSubCategoryTextView;

    @Bind(R.id.task_menu_header_sub_plan_img)
    public ImageView mHeaderViewSubPlanImageView;

    @Bind(R.id.task_menu_header_sub_progress_text)
    public TextView mHeaderViewSubProgressTextView;

    @Bind(R.id.task_menu_header_sub_progress_image)
    public ImageView mHeaderViewSubProgressDoneImageView;

    @Bind(R.id.task_menu_header_sub_category_sign_view)
    public ImageView mHeaderViewSubCategoryImageView;

    @Bind(R.id.task_menu_header_unsub_title)
    public TextView mHeaderViewUnSubTitleTextView;

    @Bind(R.id.task_menu_header_sub_category_title)
    public TextView mHeaderViewSubCategoryTypeTextView;

    @Bind(R.id.task_menu_header_sub_plan_space)
    public View mHeaderViewSubPlanSpaceView;

    @Bind(R.id.task_menu_header_unsub_summary)
    public TextView mHeaderViewUnSubSummaryTextView;

    @Bind(R.id.task_menu_header_unsub_category_title)
    public TextView mHeaderViewUnSubCategoryTypeTextView;

    @Bind(R.id.task_menu_header_blur_image)
    public ImageView mHeaderBlurView;

    @Bind(R.id.task_menu_header_sub_top_view)
    public View mHeaderViewSubTopView;

    @Bind(R.id.task_menu_header_unsub_category_text_view)
    public TextView mHeaderViewUnSubCategoryTextView;

    @Bind(R.id.task_menu_header_sub_title)
    public TextView mHeaderViewSubTitleTextView;

    @Bind(R.id.task_menu_header_sub_plan_text)
    public TextView mHeaderViewSubPlanTextView;

    @Bind(R.id.task_menu_header_unsub_category_sign_view)
    public ImageView mHeaderViewUnSubCategoryImageView;

    @Bind(R.id.task_menu_header_sub_bottom_view)
    public View mHeaderViewSubBottomView;


    public TaskMenuHeaderView(Context context) {
        this(context, null);
    }

    public TaskMenuHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor funnels here, so the content is inflated and bound once per instance,
     * before any setter can reach the fields.
     */
    public TaskMenuHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Listeners supplied by the host; any of them may stay null, and Click then ignores the
     * matching click.
     */
    private View.OnClickListener planClickListener;
    private View.OnClickListener summaryClickListener;
    private View.OnClickListener reportClickListener;

    /**
     * Last Task passed to setupData, stored even when it is null.
     */
    private Task task;

    private void initView() {
        // Inflating with this as root attaches the layout's children directly to this
        // RelativeLayout, which lets ButterKnife.bind(this) find them by id right after.
        LayoutInflater.from(getContext()).inflate(R.layout.view_task_menu_header_content, this);
        ButterKnife.bind(this);
    }

    /**
     * 切换状态
     * @param isShown 为 true 时显示已订阅的头部，否则显示未订阅的头部
     * @param noAnimation 为 true 时直接切换，不做动画
     */
    public void switchSubscribeState(final boolean isShown , boolean noAnimation) {
        // Without animation the state is set directly. For isShown true, the unsubscribed top and
        // summary go to alpha 0 and the summary becomes INVISIBLE so it stops taking clicks, while
        // the subscribed top and bottom go to alpha 1; false gives the reverse.
        if (noAnimation) {
            mHeaderViewUnSubTopView.setAlpha(isShown ? 0.0f : 1.0f);
            mHeaderViewUnSubSummaryTextView.setAlpha(isShown ? 0.0f : 1.0f);
            mHeaderViewUnSubSummaryTextView.setVisibility(isShown ? View.INVISIBLE : View.VISIBLE);
            mHeaderViewSubTopView.setAlpha(isShown ? 1.0f : 0.0f);
            mHeaderViewSubBottomView.setAlpha(isShown ? 1.0f : 0.0f);
        } else {
            if (isShown) {
                // The unsubscribed top slides vertically by the gap between the two tops, so it
                // ends where the subscribed top sits. For example, with the subscribed top at 420
                // and the unsubscribed top at 120, it moves 300 pixels down over 500 ms. Both
                // positions are read at call time.
                Animation outAni = new TranslateAnimation(0, 0, 0, ViewLocator.getLocation(mHeaderViewSubTopView).top - ViewLocator.getLocation(mHeaderViewUnSubTopView).top);
                outAni.setDuration(500);
                outAni.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                    // A TranslateAnimation only moves the drawing, and without fillAfter the view
                    // snaps back when it ends. Swapping alphas here hides that jump: the
                    // subscribed top shows at once, and the subscribed bottom fades in over 300
                    // ms.
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mHeaderViewSubTopView.setAlpha(1.0f);
                        AnimationHelper.alphaAnimator(mHeaderViewSubBottomView, 0.0f, 1.0f, 300).start();
                        mHeaderViewUnSubTopView.setAlpha(0.0f);
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                mHeaderViewUnSubTopView.startAnimation(outAni);

                // The summary is made visible first so the fade from 1 to 0 is seen, then set
                // INVISIBLE on end so the faded text no longer receives clicks.
                mHeaderViewUnSubSummaryTextView.setVisibility(View.VISIBLE);
                ObjectAnimator unSubInAni = AnimationHelper.alphaAnimator(mHeaderViewUnSubSummaryTextView, 1.0f, 0.0f, 500);
                unSubInAni.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mHeaderViewUnSubSummaryTextView.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                unSubInAni.start();
            } else {
                // The reverse move: the subscribed top slides by the gap from its own top to the
                // unsubscribed top, while the subscribed bottom fades out over the same 500 ms.
                Animation inAni = new TranslateAnimation(0, 0, 0, ViewLocator.getLocation(mHeaderViewUnSubTopView).top - ViewLocator.getLocation(mHeaderViewSubTopView).top);
                inAni.setDuration(500);
                inAni.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // On end, the unsubscribed top reappears at once and the summary is reset
                        // to alpha 0 and made visible before a 300 ms fade in. The subscribed top,
                        // which snaps back to its place, is hidden by alpha.
                        mHeaderViewUnSubTopView.setAlpha(1.0f);
                        mHeaderViewUnSubSummaryTextView.setAlpha(0.0f);
                        mHeaderViewUnSubSummaryTextView.setVisibility(VISIBLE);
                        AnimationHelper.alphaAnimator(mHeaderViewUnSubSummaryTextView, 0.0f, 1.0f, 300).start();

                        mHeaderViewSubTopView.setAlpha(0.0f);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                mHeaderViewSubTopView.startAnimation(inAni);
                AnimationHelper.alphaAnimator(mHeaderViewSubBottomView, 1.0f, 0.0f, 500).start();
            }
        }
    }

    /**
     * Fills the subscribed and unsubscribed headers together, so switchSubscribeState can show
     * either without refilling. A null task only updates the stored field and leaves the views
     * showing what the previous call wrote. getLevel() and getType() are dereferenced without
     * checks, so both must be non-null.
     */
    public void setupData(Task task) {
        this.task = task;
        if (task == null) {
            return;
        }
        mHeaderViewSubTitleTextView.setText(task.getTitle());
        // The done mark shows only for a task that is both subscribed and completed.
        mHeaderViewSubProgressDoneImageView.setVisibility(TaskCommentConverter.isSubscribed(task) && TaskCommentConverter.isCompleted(task) ? VISIBLE : GONE);
        mHeaderViewSubProgressTextView.setText(TaskCommentConverter.getProgressText(getContext(), task));
        mHeaderViewSubPlanTextView.setText(TaskCommentConverter.getPlanText(getContext(), task));
        // Reset to white on every call because a branch below may have left gray text from an
        // earlier call.
        mHeaderViewSubPlanTextView.setTextColor(0xFFFFFFFF);

        mHeaderViewSubCategoryTextView.setText(task.getLevel().getTitle());
        mHeaderViewSubCategoryTypeTextView.setText(task.getType().getTitle());
        // Both category icons come from the same type icon URL with a different suffix appended.
        // listen_18 serves as the loading, error and fallback image.
        HJImageLoader.loadImage(task.getType().getIcon() + "?sub", PlaceholderOptions.newBuilder().loading(R.drawable.listen_18).error(R.drawable.listen_18).fallback(R.drawable.listen_18).build(), new ImageLoadListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                if (bitmap != null) {
                    BitmapDrawable bd = new BitmapDrawable(bitmap);
                    // LightingColorFilter multiplies each channel by 255/255 and then adds 255 to
                    // red, green and blue, clamping at 255. Every pixel therefore turns white
                    // while keeping its alpha; for example, a pixel of (40, 80, 120) becomes (255,
                    // 255, 255).
                    bd.setColorFilter(new LightingColorFilter(0xFFFFFFFF, 0x00ffffff));
                    mHeaderViewSubCategoryImageView.setImageDrawable(bd);
                }
            }
        });

        mHeaderViewUnSubTitleTextView.setText(task.getTitle());
        mHeaderViewUnSubSummaryTextView.setText(task.getDigest());
        mHeaderViewUnSubCategoryTextView.setText(task.getLevel().getTitle());
        mHeaderViewUnSubCategoryTypeTextView.setText(task.getType().getTitle());
        HJImageLoader.loadImage(task.getType().getIcon() + "?un", PlaceholderOptions.newBuilder().loading(R.drawable.listen_18).error(R.drawable.listen_18).fallback(R.drawable.listen_18).build(), new ImageLoadListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                // Same white tint, applied to the unsubscribed header's icon; a null bitmap leaves
                // that image view unchanged.
                if (bitmap != null) {
                    BitmapDrawable bd = new BitmapDrawable(bitmap);
                    bd.setColorFilter(new LightingColorFilter(0xFFFFFFFF, 0x00ffffff));
                    mHeaderViewUnSubCategoryImageView.setImageDrawable(bd);
                }
            }
        });
        // The default pen icon is restored on every call because the unfinished, subscribed,
        // unexpired branch swaps in the gray pen.
        mHeaderViewSubPlanImageView.setImageResource(R.drawable.task_menu_header_plan_pen_18);

        // With a plan, a completed and subscribed task shows the share icon instead of the pen,
        // and a completed task that is not subscribed shows the pen. An unfinished task shows the
        // pen, with the gray pen and gray text only when it is subscribed and not expired. In
        // every plan case the plan text and its spacer are visible.
        if (TaskCommentConverter.hasPlan(task)) {
            if (TaskCommentConverter.isCompleted(task)) {
                if (TaskCommentConverter.isSubscribed(task)) {
                    mHeaderViewSubPlanTextView.setTextColor(0xFFFFFFFF);
                    mHeaderViewSubPlanImageView.setVisibility(GONE);
                    mHeaderViewSubPlanShareImageView.setVisibility(VISIBLE);
                } else {
                    mHeaderViewSubPlanImageView.setVisibility(VISIBLE);
                    mHeaderViewSubPlanShareImageView.setVisibility(GONE);
                }
            } else {
                if (TaskCommentConverter.isSubscribed(task) && !TaskCommentConverter.isExpired(task)) {
                    mHeaderViewSubPlanTextView.setTextColor(0xFFcccccc);
                    mHeaderViewSubPlanImageView.setImageResource(R.drawable.task_menu_header_plan_pen_gray);
                }
                mHeaderViewSubPlanImageView.setVisibility(VISIBLE);
                mHeaderViewSubPlanShareImageView.setVisibility(GONE);
            }
            mHeaderViewSubPlanTextView.setVisibility(VISIBLE);
            mHeaderViewSubPlanSpaceView.setVisibility(VISIBLE);
        } else {
            // Without a plan the pen is always hidden. A subscribed, completed task still gets the
            // share icon, with the share string in place of plan text. Every other task hides the
            // whole plan row and clears its text.
            mHeaderViewSubPlanTextView.setTextColor(0xFFFFFFFF);
            mHeaderViewSubPlanImageView.setVisibility(GONE);
            if (TaskCommentConverter.isSubscribed(task) && TaskCommentConverter.isCompleted(task)) {
                mHeaderViewSubPlanShareImageView.setVisibility(VISIBLE);
                mHeaderViewSubPlanTextView.setVisibility(VISIBLE);
                mHeaderViewSubPlanSpaceView.setVisibility(VISIBLE);
                mHeaderViewSubPlanTextView.setText(getContext().getString(R.string.task_menu_plan_share_txt));
            } else {
                mHeaderViewSubPlanShareImageView.setVisibility(GONE);
                mHeaderViewSubPlanTextView.setVisibility(GONE);
                mHeaderViewSubPlanSpaceView.setVisibility(GONE);
                mHeaderViewSubPlanTextView.setText("");
            }
        }
    }

    /**
     * Loads the task image, with its URL resolved through UrlHelper, into the blur image view,
     * using pic_default_bg as placeholder; a null task leaves the current image.
     */
    public void setHeaderBlurView(Task task) {
        if (task == null) {
            return;
        }
        HJImageLoader.displayImage(UrlHelper.buildUrl(getContext(), task.getImageUrl()), mHeaderBlurView, ImageOptionsBuilder.create().placeholder(R.drawable.pic_default_bg));
    }

    /**
     * Each setter replaces the previous listener; passing null stops forwarding for that view.
     */
    public void setPlanOnClickListener(View.OnClickListener listener) {
        planClickListener = listener;
    }

    public void setSummaryOnClickListener(View.OnClickListener listener) {
        this.summaryClickListener = listener;
    }

    public void setReportOnClickListener(View.OnClickListener listener) {
        reportClickListener = listener;
    }

    /**
     * Receives clicks from the three ids wired by the binder and forwards each to its own listener
     * by comparing ids; any other id is ignored.
     */
    @OnClick({R.id.task_menu_header_sub_plan_view, R.id.task_men_header_report_button, R.id.task_menu_header_unsub_summary})
    public void Click(View v) {
        if (v.getId() == R.id.task_menu_header_sub_plan_view) {
            if (planClickListener != null) {
                planClickListener.onClick(v);
            }
        } else if (v.getId() == R.id.task_menu_header_unsub_summary) {
            if (summaryClickListener != null) {
                summaryClickListener.onClick(v);
            }
        } else if (v.getId() == R.id.task_men_header_report_button) {
            if (reportClickListener != null) {
                reportClickListener.onClick(v);
            }
        }
    }

    public void setMaskAlpha(int alpha) {
        // Shifts the input by 50, treats it as a percentage of 255 and truncates. So -50 gives 0,
        // 0 gives 127 (127.5 cut down), and 50 gives 255; inputs from -50 to 50 cover the full
        // alpha range.
        int integerAlpha = (int) ((alpha + 50) / 100.0 * 255);
        // The mask color stays black; only its opacity changes.
        mHeaderAlphaView.setBackgroundColor(Color.argb(integerAlpha, 0, 0, 0));
    }
}
