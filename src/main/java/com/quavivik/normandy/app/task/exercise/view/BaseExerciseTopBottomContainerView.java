/*
 * Lays out an exercise view as a top frame and a bottom relative layout, both inflated from one
 * shared layout, and lets the subclass fill each one. The constructor inflates the layout, looks
 * up both containers by id, and then calls the top init hook before the bottom one.
 */
package com.quavivik.normandy.app.task.exercise.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.quavivik.normandy.R;

import util.ViewUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 带上下两个容器的练习题基础View
 */
public abstract class BaseExerciseTopBottomContainerView extends BaseExerciseBodyContainerView {

    @NotNull
    public FrameLayout topContainerView;

    @NotNull
    public RelativeLayout bottomContainerView;

    public BaseExerciseTopBottomContainerView(@Nullable Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this as the root attaches the layout's children to this view, so the ids
        // looked up below are found inside it.
        LayoutInflater.from(context).inflate(R.layout.view_exercise_base_tb, this);

        topContainerView = (FrameLayout) ViewUtils.findView(this, R.id.exercise_top_container);
        bottomContainerView = (RelativeLayout) ViewUtils.findView(this, R.id.exercise_bottom_container);

        // These hooks run inside the base constructor, before a subclass's own field initializers
        // and constructor body, so implementations must not depend on subclass fields.
        initTopContainerView(topContainerView);
        initBottomContainerView(bottomContainerView);
    }

    /**
     * Only swaps the stored reference; the view hierarchy is left as it is.
     */
    public final void setTopContainerView(@NotNull FrameLayout topContainerView) {
        this.topContainerView = topContainerView;
    }

    @NotNull
    public final FrameLayout getTopContainerView() {
        return topContainerView;
    }

    public final void setBottomContainerView(@NotNull RelativeLayout bottomContainerView) {
        this.bottomContainerView = bottomContainerView;
    }

    @NotNull
    public final RelativeLayout getBottomContainerView() {
        return bottomContainerView;
    }

    public abstract void initBottomContainerView(@NotNull RelativeLayout parentContainer);

    public abstract void initTopContainerView(@NotNull FrameLayout parentContainer);
}
