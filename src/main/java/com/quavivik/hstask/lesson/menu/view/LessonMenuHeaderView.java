/*
 * Builds the header of a lesson menu as a RelativeLayout: the constructor inflates a layout into
 * this view and stores its children in public fields, setupData fills them from a Task, and
 * updateAlphaView fades two of them as the page scrolls. The fields start null and are set only by
 * initView, which the constructor runs, so every getter and setupData depend on that having
 * happened. Each getter throws an UninitializedPropertyAccessException naming the field when it is
 * still null. Clicks on the header go to this view first and are then passed to the listener kept
 * in mOnClickListener.
 */
package com.quavivik.hstask.lesson.menu.view;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.hstask.R;
import com.quavivik.hstask.api.model.Task;
import com.quavivik.hsview.roundimageview.RoundedImageView;

import java.util.HashMap;

import app.core.ColorUtilsKt;
import app.core.ImageUtils;
import app.core.ImageLoader5;
import app.core.ImageOptions2;
import app.core.ImageUtils2;
import kotlin.jvm.internal.Intrinsics;
import app.core.RatingUtils;
import app.core.ViewUtilsKt;

/**
 * 功能
 * 课程菜单header部分
 */
public final class LessonMenuHeaderView extends RelativeLayout implements View.OnClickListener{
    /**
     * Lazily created map from a boxed view id to the View found for it. Only findCachedView fills
     * it and clearViewCache empties it.
     */
    private HashMap viewCache;
    @NotNull
    public ImageView mHeaderBlurView;
    @NotNull
    public View mHeaderAlphaView;
    @NotNull
    public TextView mHeaderViewTitleTextView;
    @NotNull
    public ImageView mHeaderViewCategoryImageView;
    @NotNull
    public TextView mHeaderViewCategoryTextView;
    @NotNull
    public TextView mHeaderViewCategoryTypeTextView;
    @NotNull
    public TextView mHeaderViewCountTextView;
    @NotNull
    public View mHeaderBottomView;
    @NotNull
    public RoundedImageView mHeaderViewAvatarView;
    @NotNull
    public TextView mHeaderViewNameView;
    @NotNull
    public View mHeaderCreatorView;
    @NotNull
    public RatingBar mHeaderRatingBar;

    /**
     * The listener given to setOnClickListener. onClick reads it, and while it is null clicks are
     * ignored.
     */
    private View.OnClickListener mOnClickListener;

    /**
     * Returns the field and throws UninitializedPropertyAccessException if it is still null, for
     * example when this is called before initView has run. Every getter below follows the same
     * pattern for its own field.
     */
    @NotNull
    public final ImageView getMHeaderBlurView() {
        ImageView view = this.mHeaderBlurView;
        if (this.mHeaderBlurView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mHeaderBlurView");
        }

        return view;
    }

    /**
     * checkParameterIsNotNull throws on a null argument, so a setter can never clear a field. The
     * other setters below behave the same way.
     */
    public final void setMHeaderBlurView(@NotNull ImageView value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");

        this.mHeaderBlurView = value;
    }

    @NotNull
    public final View getMHeaderAlphaView() {
        View view = this.mHeaderAlphaView;
        if (this.mHeaderAlphaView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mHeaderAlphaView");
        }

        return view;
    }

    public final void setMHeaderAlphaView(@NotNull View value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");

        this.mHeaderAlphaView = value;
    }

    @NotNull
    public final TextView getMHeaderViewTitleTextView() {
        TextView view = this.mHeaderViewTitleTextView;
        if (this.mHeaderViewTitleTextView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mHeaderViewTitleTextView");
        }

        return view;
    }

    public final void setMHeaderViewTitleTextView(@NotNull TextView value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");

        this.mHeaderViewTitleTextView = value;
    }

    @NotNull
    public final ImageView getMHeaderViewCategoryImageView() {
        ImageView view = this.mHeaderViewCategoryImageView;
        if (this.mHeaderViewCategoryImageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mHeaderViewCategoryImageView");
        }

        return view;
    }

    public final void setMHeaderViewCategoryImageView(@NotNull ImageView value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");

        this.mHeaderViewCategoryImageView = value;
    }

    @NotNull
    public final TextView getMHeaderViewCategoryTextView() {
        TextView view = this.mHeaderViewCategoryTextView;
        if (this.mHeaderViewCategoryTextView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mHeaderViewCategoryTextView");
        }

        return view;
    }

    public final void setMHeaderViewCategoryTextView(@NotNull TextView value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");

        this.mHeaderViewCategoryTextView = value;
    }

    @NotNull
    public final TextView getMHeaderViewCategoryTypeTextView() {
        TextView view = this.mHeaderViewCategoryTypeTextView;
        if (this.mHeaderViewCategoryTypeTextView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mHeaderViewCategoryTypeTextView");
        }

        return view;
    }

    public final void setMHeaderViewCategoryTypeTextView(@NotNull TextView value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");

        this.mHeaderViewCategoryTypeTextView = value;
    }

    @NotNull
    public final TextView getMHeaderViewCountTextView() {
        TextView view = this.mHeaderViewCountTextView;
        if (this.mHeaderViewCountTextView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mHeaderViewCountTextView");
        }

        return view;
    }

    public final void setMHeaderViewCountTextView(@NotNull TextView value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");

        this.mHeaderViewCountTextView = value;
    }

    @NotNull
    public final View getMHeaderBottomView() {
        View view = this.mHeaderBottomView;
        if (this.mHeaderBottomView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mHeaderBottomView");
        }

        return view;
    }

    public final void setMHeaderBottomView(@NotNull View value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");

        this.mHeaderBottomView = value;
    }

    @NotNull
    public final RoundedImageView getMHeaderViewAvatarView() {
        RoundedImageView view = this.mHeaderViewAvatarView;
        if (this.mHeaderViewAvatarView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mHeaderViewAvatarView");
        }

        return view;
    }

    public final void setMHeaderViewAvatarView(@NotNull RoundedImageView value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");

        this.mHeaderViewAvatarView = value;
    }

    @NotNull
    public final TextView getMHeaderViewNameView() {
        TextView view = this.mHeaderViewNameView;
        if (this.mHeaderViewNameView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mHeaderViewNameView");
        }

        return view;
    }

    public final void setMHeaderViewNameView(@NotNull TextView value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");

        this.mHeaderViewNameView = value;
    }

    @NotNull
    public final View getMHeaderCreatorView() {
        View view = this.mHeaderCreatorView;
        if (this.mHeaderCreatorView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mHeaderCreatorView");
        }

        return view;
    }

    public final void setMHeaderCreatorView(@NotNull View value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");

        this.mHeaderCreatorView = value;
    }

    @NotNull
    public final RatingBar getMHeaderRatingBar() {
        RatingBar bar = this.mHeaderRatingBar;
        if (this.mHeaderRatingBar == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mHeaderRatingBar");
        }

        return bar;
    }

    public final void setMHeaderRatingBar(@NotNull RatingBar value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");

        this.mHeaderRatingBar = value;
    }

    /**
     * Called once, from the constructor. Each lookup is cast to the type its field expects, so if
     * the layout gives one of these ids a different view class, construction fails with a
     * ClassCastException.
     */
    private final void initView() {
        // Inflating with this as the root attaches the layout's children directly to this view.
        // That has to happen first, because every findView call below searches this view's
        // children.
        LayoutInflater.from(this.getContext()).inflate(R.layout.view_leasson_menu_header_view, (ViewGroup)this);
        this.mHeaderBlurView = (ImageView)ViewUtilsKt.findView(this, R.id.lesson_menu_header_blur_image);
        this.mHeaderAlphaView = ViewUtilsKt.findView(this, R.id.lesson_menu_header_alpha_view);
        this.mHeaderViewTitleTextView = (TextView)ViewUtilsKt.findView(this, R.id.lesson_menu_header_title);
        this.mHeaderViewCategoryImageView = (ImageView)ViewUtilsKt.findView(this, R.id.lesson_menu_header_category_sign_view);
        this.mHeaderViewCategoryTextView = (TextView)ViewUtilsKt.findView(this, R.id.lesson_menu_header_category_text_view);
        this.mHeaderViewCountTextView = (TextView)ViewUtilsKt.findView(this, R.id.lesson_menu_header_category_count);
        this.mHeaderBottomView = ViewUtilsKt.findView(this, R.id.lesson_menu_header_root_view);
        this.mHeaderViewAvatarView = (RoundedImageView)ViewUtilsKt.findView(this, R.id.lesson_menu_header_avatar);
        this.mHeaderViewNameView = (TextView)ViewUtilsKt.findView(this, R.id.lesson_menu_header_name);
        this.mHeaderCreatorView = ViewUtilsKt.findView(this, R.id.lesson_menu_header_creator_view);
        this.mHeaderViewCategoryTypeTextView = (TextView)ViewUtilsKt.findView(this, R.id.lesson_menu_header_category_title);
        this.mHeaderRatingBar = (RatingBar)ViewUtilsKt.findView(this, R.id.lesson_menu_header_star);
    }

    /**
     * A null task returns at once and leaves whatever an earlier call displayed. Otherwise every
     * view is set on each call, with empty text or GONE standing in for missing data, so a reused
     * header keeps none of the previous task's content.
     */
    public final void setupData(@Nullable Task sourceTask) {
        if (sourceTask != null) {
            // Starts the background image load first. The text views are filled while the image is
            // still loading.
            this.loadBackgroundImage(sourceTask);
            TextView textView = this.mHeaderViewTitleTextView;
            if (this.mHeaderViewTitleTextView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mHeaderViewTitleTextView");
            }

            textView.setText((CharSequence)sourceTask.getTitle());
            textView = this.mHeaderViewCategoryTextView;
            if (this.mHeaderViewCategoryTextView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mHeaderViewCategoryTextView");
            }

            CharSequence text;
            // A missing level becomes an empty string rather than being skipped, so a previous
            // task's level title is cleared.
            if (sourceTask.getLevel() != null) {
                text = (CharSequence)sourceTask.getLevel().getTitle();
            } else {
                text = (CharSequence)"";
            }

            textView.setText(text);
            textView = this.mHeaderViewCategoryTypeTextView;
            if (this.mHeaderViewCategoryTypeTextView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mHeaderViewCategoryTypeTextView");
            }

            // The type title follows the same rule: a null type blanks the text instead of leaving
            // the old value.
            if (sourceTask.getType() != null) {
                text = (CharSequence)sourceTask.getType().getTitle();
            } else {
                text = (CharSequence)"";
            }

            textView.setText(text);
            RatingBar ratingBar = this.mHeaderRatingBar;
            if (this.mHeaderRatingBar == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mHeaderRatingBar");
            }

            // The task's star value goes through RatingUtils.roundStar before it reaches the bar.
            // The raw value is never shown.
            ratingBar.setRating(RatingUtils.INSTANCE.roundStar(sourceTask.getStar()));
            ratingBar = this.mHeaderRatingBar;
            if (this.mHeaderRatingBar == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mHeaderRatingBar");
            }

            // the rating is only shown once it has been rated at least five times
            ratingBar.setVisibility(((Number)ColorUtilsKt.select(sourceTask.getRatingTimes() >= 5L, View.VISIBLE, View.GONE)).intValue());
            textView = this.mHeaderViewNameView;
            if (this.mHeaderViewNameView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mHeaderViewNameView");
            }

            // The name and avatar views are hidden for every task. Nothing in this class fills
            // them or makes them visible again.
            textView.setVisibility(View.GONE);
            RoundedImageView avatarView = this.mHeaderViewAvatarView;
            if (this.mHeaderViewAvatarView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mHeaderViewAvatarView");
            }

            avatarView.setVisibility(View.GONE);
            textView = this.mHeaderViewCountTextView;
            if (this.mHeaderViewCountTextView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mHeaderViewCountTextView");
            }

            // The subscriber count is formatted through a string resource that takes a Long. A
            // count of 0 still shows the formatted text and does not hide the view.
            String countText = this.getContext().getString(R.string.lesson_menu_header_sub_count, Long.valueOf(sourceTask.getSubscribeCount()));
            textView.setText((CharSequence)countText);
            // The icon is loaded only when the task has a type and that type's icon string is
            // non-empty. In every other case the image view is hidden, so an earlier task's icon
            // cannot remain on screen.
            if (sourceTask.getType() != null && !TextUtils.isEmpty((CharSequence)sourceTask.getType().getIcon())) {
                ImageUtils2 loader = ImageUtils2.INSTANCE;
                // The suffix is added to the icon string as it is; for example, "x/y.png" becomes
                // "x/y.png?lesson".
                String iconUrl = sourceTask.getType().getIcon() + "?lesson";
                ImageView categoryImageView = this.mHeaderViewCategoryImageView;
                if (this.mHeaderViewCategoryImageView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mHeaderViewCategoryImageView");
                }

                loader.loadImage(iconUrl, categoryImageView);
                categoryImageView = this.mHeaderViewCategoryImageView;
                if (this.mHeaderViewCategoryImageView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mHeaderViewCategoryImageView");
                }

                categoryImageView.setVisibility(View.VISIBLE);
            } else {
                ImageView categoryImageView = this.mHeaderViewCategoryImageView;
                if (this.mHeaderViewCategoryImageView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mHeaderViewCategoryImageView");
                }

                categoryImageView.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Fades the creator view and the bottom view together, using how far the page has scrolled.
     * For example, with a height of 550 and a scrollY of 100, alpha is 450, and (450 − 550/5.5) /
     * 550 / 1.2 = 350/660 ≈ 0.53. With a scrollY of 41 the same formula gives 409/660 ≈ 0.62.
     */
    public final void updateAlphaView(int scrollY) {
        // Before layout the height is 0, and small scrolls of 40 or less fall here as well. Both
        // cases go to the else branch, which resets both views to fully opaque.
        if (this.getHeight() != 0 && scrollY > 40) {
            int alpha = -scrollY + this.getHeight();
            // Once scrollY reaches the header's height, alpha is 0 or less. Neither view is then
            // updated, so both keep whatever alpha they were last given.
            if (alpha > 0) {
                View view = this.mHeaderCreatorView;
                if (this.mHeaderCreatorView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mHeaderCreatorView");
                }

                // Between a scrollY of height − height/5.5 and the full height, this expression
                // turns negative. With a height of 550, that range is a scrollY from 450 to 550.
                view.setAlpha((alpha - (float)this.getHeight() / 5.5F) * 1.0F / (float)this.getHeight() / 1.2F);
                view = this.mHeaderBottomView;
                if (this.mHeaderBottomView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mHeaderBottomView");
                }

                view.setAlpha((alpha - (float)this.getHeight() / 5.5F) * 1.0F / (float)this.getHeight() / 1.2F);
            }
        } else {
            // This reset to 1.0 is the only way the two views get back to full opacity. The
            // formula above never reaches 1; it tops out near (height − height/5.5) / height / 1.2
            // ≈ 0.68.
            View view = this.mHeaderCreatorView;
            if (this.mHeaderCreatorView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mHeaderCreatorView");
            }

            view.setAlpha(1.0F);
            view = this.mHeaderBottomView;
            if (this.mHeaderBottomView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mHeaderBottomView");
            }

            view.setAlpha(1.0F);
        }

    }

    /**
     * Only setupData calls this, and it has already checked the task for null. The image URL is
     * first passed through ImageUtils.resizeUrlToScreen with this view's context.
     */
    private final void loadBackgroundImage(Task requestTask) {
        if (requestTask != null) {
            
            Context context = this.getContext();
            String url = ImageUtils.resizeUrlToScreen(context, requestTask.getImageUrl());
            ImageView view = this.mHeaderBlurView;
            if (this.mHeaderBlurView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mHeaderBlurView");
            }

            // The same default drawable is used while the image loads and when it fails, so the
            // background is never left empty.
            ImageLoader5.INSTANCE.displayImage(url, view, new ImageOptions2.Builder().placeholder(R.drawable.pic_default_bg).error(R.drawable.pic_default_bg).build());
        }

    }

    /**
     * Every click registered on this view arrives here. It is forwarded with the original clicked
     * view, and does nothing when no listener has been given.
     */
    @Override
    public void onClick(View v) {
        if (this.mOnClickListener != null) {
            this.mOnClickListener.onClick(v);
        }
    }

    /**
     * The listener is stored here and the header registers itself with RelativeLayout, so a click
     * on the header reaches the listener through onClick.
     */
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // this is registered with the superclass even when the argument is null. The view
        // therefore stays clickable, and its clicks are simply dropped by onClick.
        this.mOnClickListener = listener;
        super.setOnClickListener(this);
    }

    /**
     * This is the two-argument form used when the view is inflated from XML. initView runs right
     * after super, so the child fields are set before anyone else can use this instance.
     */
    public LessonMenuHeaderView(@Nullable Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.initView();
    }

    /**
     * The int id is boxed to serve as the map key. If findViewById returns null, that null is
     * stored too; the next call reads null back, searches again and overwrites the entry.
     */
    public View findCachedView(int id){
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        if(view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }

        return view;
    };

    /**
     * Empties the cache so the next findCachedView call searches the view tree again. It does
     * nothing if the cache has never been created.
     */
    public void clearViewCache(){
        if(viewCache != null){
            viewCache.clear();
        }
    }
}
