/*
 * Measures and places visible children in rows, starting a new row when the next child would pass
 * the available width. onMeasure and onLayout apply the same wrap rule, so the rows they compute
 * agree. The spacing, padding and background setters only store values that addView applies to
 * each child as it is added. Set them first: children already added keep their old values.
 */
package com.quavivik.hsview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right, wrapping to a new row when a row is full (a row of word tags). The spacing
 * between children (margin), the padding inside each child and a background color for each child are set before
 * the children are added.
 */
public class HJFlowViewGroup extends ViewGroup {
    private int paddingHor;
    private int paddingVertical;
    private int marginHor;
    private int marginVertical;
    /**
     * Null means no background was set, so children keep their own.
     */
    private Integer childBackground;

    public HJFlowViewGroup(Context context) {
        super(context);
    }

    public HJFlowViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HJFlowViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPaddingHor(int paddingHor) {
        this.paddingHor = paddingHor;
    }

    public void setPaddingVertical(int paddingVertical) {
        this.paddingVertical = paddingVertical;
    }

    public void setMarginHor(int marginHor) {
        this.marginHor = marginHor;
    }

    public void setMarginVertical(int marginVertical) {
        this.marginVertical = marginVertical;
    }

    public void setChildBackground(int color) {
        this.childBackground = color;
    }

    @Override
    public void addView(View child, int index, LayoutParams params) {
        // Every ViewGroup.addView overload ends up here, so each child gets the padding and
        // background however it is added.
        child.setPadding(paddingHor, paddingVertical, paddingHor, paddingVertical);
        if (childBackground != null) {
            child.setBackgroundColor(childBackground);
        }
        super.addView(child, index, params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With no width limit everything fits on one row.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int rowWidth = 0;
        int rowHeight = 0;
        int usedWidth = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int childWidth = child.getMeasuredWidth();
            // The rowWidth > 0 test keeps an empty row from wrapping, so a child wider than
            // maxWidth gets a row to itself. With maxWidth 100, marginHor 10 and three 40-wide
            // children, the row is 40+10+40 = 90, and the third child would make 140, so it wraps.
            if (rowWidth > 0 && rowWidth + marginHor + childWidth > maxWidth) {
                // The finished row's height is committed, plus the vertical gap before the next
                // row.
                height += rowHeight + marginVertical;
                rowWidth = 0;
                rowHeight = 0;
            }
            rowWidth += (rowWidth > 0 ? marginHor : 0) + childWidth;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            usedWidth = Math.max(usedWidth, rowWidth);
        }
        // The last row is always added, with no gap after it. With no visible children the height
        // is just the padding.
        height += rowHeight + getPaddingTop() + getPaddingBottom();
        // Under EXACTLY the parent's width wins. Otherwise the widest row is reported as is,
        // without resolveSize.
        int width = widthMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec)
                : usedWidth + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // This is the same limit as maxWidth in onMeasure, but as a right edge in the view's own
        // coordinates.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childWidth = child.getMeasuredWidth();
            // x already includes the trailing margin after the previous child, so this test
            // matches rowWidth + marginHor + childWidth > maxWidth in onMeasure. The x >
            // paddingLeft test plays the part of rowWidth > 0.
            if (x > getPaddingLeft() && x + childWidth > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + marginVertical;
                rowHeight = 0;
            }
            child.layout(x, y, x + childWidth, y + child.getMeasuredHeight());
            x += childWidth + marginHor;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }
}
