/*
 * An ImageView that, when view-bound adjustment is on and exactly one dimension arrives as
 * EXACTLY, derives the other from the drawable's intrinsic aspect ratio. onMeasure reads the flag
 * mirrored by the setAdjustViewBounds override, and hasDelayingParent decides whether the derived
 * size may exceed the size the parent offers.
 */
package com.quavivik.normandy.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * 自动调整高宽比的ImageView（只在wrap_content模式下起作用）
 */
public class AdjustableImageView extends ImageView {
    /**
     * Set only through the setAdjustViewBounds override; while it is false, onMeasure leaves all
     * measuring to ImageView.
     */
    boolean adjustViewBounds;

    public AdjustableImageView(Context context) {
        super(context);
    }

    public AdjustableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdjustableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setAdjustViewBounds(boolean adjustViewBounds) {
        this.adjustViewBounds = adjustViewBounds;
        super.setAdjustViewBounds(adjustViewBounds);
    }

    /**
     * 按图片的宽高比，根据确定的一边计算另一边的尺寸
     * 
     * @param widthMeasureSpec 传入的宽度值
     * @param heightMeasureSpec 传入的高度值
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();
        if (d == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            if (adjustViewBounds) {
                int mDrawableWidth = d.getIntrinsicWidth();
                int mDrawableHeight = d.getIntrinsicHeight();
                int heightSize;
                int widthSize;
                int heightMode = MeasureSpec.getMode(heightMeasureSpec);
                int widthMode = MeasureSpec.getMode(widthMeasureSpec);
                heightSize = MeasureSpec.getSize(heightMeasureSpec);
                widthSize = MeasureSpec.getSize(widthMeasureSpec);
                // Height fixed, width free: width = heightSize * intrinsicWidth / intrinsicHeight
                // with integer truncation, e.g. height 300 and a 400x200 drawable give 600;
                // outside a delaying ancestor it is capped at the width spec size, so a 500 spec
                // yields 500x300.
                if (heightMode == MeasureSpec.EXACTLY && widthMode != MeasureSpec.EXACTLY) {
                    int scaledWidth = heightSize * mDrawableWidth / mDrawableHeight;
                    if (hasDelayingParent()) {
                        setMeasuredDimension(scaledWidth, heightSize);
                    } else {
                        setMeasuredDimension(Math.min(scaledWidth, widthSize), Math.min(heightSize, heightSize));
                    }
                } else if (widthMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY) {
                    int scaledHeight = widthSize * mDrawableHeight / mDrawableWidth;
                    if (hasDelayingParent()) {
                        setMeasuredDimension(widthSize, scaledHeight);
                    } else {
                        setMeasuredDimension(Math.min(widthSize, widthSize), Math.min(scaledHeight, heightSize));
                    }
                } else {
                    // Both sides EXACTLY or neither EXACTLY: there is no single known side to
                    // scale from, so ImageView's own measuring applies.
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    /**
     * Walks up every ViewGroup ancestor and returns true at the first whose
     * shouldDelayChildPressedState() is true; the walk ends at the first parent that is null or
     * not a ViewGroup.
     */
    private boolean hasDelayingParent() {
        for (ViewParent p = getParent(); p != null && p instanceof ViewGroup; p = p.getParent()) {
            if (((ViewGroup) p).shouldDelayChildPressedState())
                return true;
        }
        return false;
    }
}
