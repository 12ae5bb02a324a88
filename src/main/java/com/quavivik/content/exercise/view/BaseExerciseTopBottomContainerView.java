/*
 * Abstract exercise view that inflates a layout holding a top FrameLayout and a bottom
 * RelativeLayout into itself. It stores both containers in public fields and hands each one to a
 * subclass hook during construction. The setters replace only the stored references, not the views
 * in the hierarchy.
 */
package com.quavivik.content.exercise.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.quavivik.content.exercise.R;

import app.core.ViewUtilsKt;

public abstract class BaseExerciseTopBottomContainerView extends BaseExerciseBodyContainerView {
    public FrameLayout topContainerView;
    public RelativeLayout bottomContainerView;
    
    public final void setTopContainerView(FrameLayout topContainerView) {
        this.topContainerView = topContainerView;
    }
    
    public final FrameLayout getTopContainerView() {
        return topContainerView;
    }
    
    public final void setBottomContainerView(RelativeLayout bottomContainerView) {
        this.bottomContainerView = bottomContainerView;
    }
    
    public final RelativeLayout getBottomContainerView() {
        return bottomContainerView;
    }
    
    public abstract void initTopContainerView(FrameLayout parentContainer);
    
    public abstract void initBottomContainerView(RelativeLayout parentContainer);
    
    public BaseExerciseTopBottomContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_exercise_base_tb, this);
        topContainerView = (FrameLayout) ViewUtilsKt.findView(this, R.id.exercise_top_container);
        bottomContainerView = (RelativeLayout) ViewUtilsKt.findView(this, R.id.exercise_bottom_container);
        // The hooks run inside this constructor, before the subclass constructor body, so subclass
        // fields still hold their defaults here. Both containers have already been found when the
        // hooks run.
        initTopContainerView(topContainerView);
        initBottomContainerView(bottomContainerView);
    }
}
