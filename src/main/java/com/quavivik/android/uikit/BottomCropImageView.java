/*
 * ImageView that scales its drawable to cover the padded area and crops it so the bottom edge
 * stays aligned. It does this by recomputing the image matrix in setFrame every time bounds are
 * set. The constructors switch the scale type to MATRIX so the matrix built here is the one that
 * gets drawn.
 */
package com.quavivik.android.uikit;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 继承自 ImageView，重载了 setFrame() 方法，调整 ImageView 的显示 screen 大小使之显示为底部对齐
 *
 */
public class BottomCropImageView extends ImageView {

    public BottomCropImageView(Context context) {
        super(context);
        initScaleType();
    }

    public BottomCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScaleType();
    }

    public BottomCropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initScaleType();
    }

    private void initScaleType() {
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        if (null == getDrawable()) {
            return super.setFrame(l, t, r, b);
        }
        Matrix matrix = getImageMatrix();
        // These sizes are computed from the new bounds, since super.setFrame has not applied them yet.
        int maxWidth = (r - l) - getPaddingLeft() - getPaddingRight();
        int maxHeight = (b - t) - getPaddingTop() - getPaddingBottom();
        int drawableWidth = getDrawable().getIntrinsicWidth();
        int drawableHeight = getDrawable().getIntrinsicHeight();
        float scaleFactor;
        // 确定图片按照高度或者按照宽度进行缩放
        if (drawableWidth * maxHeight > drawableHeight * maxWidth) {
            scaleFactor = maxHeight / (float) drawableHeight;
        } else {
            scaleFactor = maxWidth / (float) drawableWidth;
        }
        // The source window is the drawable region that fills the box at that scale, anchored to
        // the drawable's left and bottom edges. For example, a 100x200 drawable in a 100x100 box
        // scales by width to 1.0 and maps rows 100 to 200 onto the view.
        RectF originRect = new RectF(0, drawableHeight - maxHeight / scaleFactor, maxWidth / scaleFactor, drawableHeight);
        RectF targetRect = new RectF(0, 0, maxWidth, maxHeight);
        matrix.setRectToRect(originRect, targetRect, Matrix.ScaleToFit.FILL);
        setImageMatrix(matrix);
        return super.setFrame(l, t, r, b);
    }
}
