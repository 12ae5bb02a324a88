/*
 * Lays children out left to right and wraps them to a new row when the next one would pass the
 * container width. onMeasure applies the shared padding to every child, measures each one
 * unconstrained and counts rows to set the height. onLayout repeats the same wrap arithmetic to
 * place the children, so both passes must keep matching offsets. Sizes start as dp values
 * converted to pixels at construction.
 */
package com.quavivik.normandy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import o.DensityUtil;

public class HJFlowViewGroup extends ViewGroup {

    private int paddingHor = 8;
    private int paddingVertical = 8;
    private int marginHor = 5;
    private int marginVertical = 5;

    /**
     * Zero leaves children with their own backgrounds; any other value is applied as a colour to
     * each child during layout.
     */
    private int childBackground = 0;


    public HJFlowViewGroup(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public HJFlowViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public HJFlowViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {

        // The defaults are in dp and become pixels here. The setters below store values as given,
        // so they work in pixels, and a change requests no new layout.
        paddingHor = DensityUtil.dp2px(context, paddingHor);
        paddingVertical = DensityUtil.dp2px(context, paddingVertical);
        marginHor = DensityUtil.dp2px(context, marginHor);
        marginVertical = DensityUtil.dp2px(context, marginVertical);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int count = getChildCount();

        int containerW = r - l;
        // Starting at minus the margin cancels the margin added before the first child. Example:
        // with a 300 px width, a 10 px margin and three 100 px children, the right edges come out
        // at 100 and 210; the third would reach 320, so it wraps to row 1 and ends at 100.
        int curXOffset = -marginHor;
        int curYOffset = 0;

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (childBackground != 0) {
                child.setBackgroundColor(childBackground);
            }
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();

            curXOffset += width + marginHor;
            // Because the test is strictly greater, a child that ends exactly on the container
            // edge stays in the current row.
            if (curXOffset > containerW) {
                curXOffset = width;
                curYOffset++;
            }
            // Row tops use the current child's own height, so rows are evenly spaced only when all
            // children share one height.
            int top = curYOffset * (height + marginVertical);

            child.layout(curXOffset - width, top, curXOffset, top + height);

        }


    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 该容器能提供给子View的最大宽度、高度（真实宽度、高度需要由整个布局
        // 参数的layout_width、layout_height属性决定）
        int containerW = MeasureSpec.getSize(widthMeasureSpec);
        int containerH = 0;
        int childNo = getChildCount();
        int jj = 1;
        int curXOffset = -marginHor;

        for (int i = 0; i < childNo; i++) {
            View child = getChildAt(i);
            // Padding set here replaces any padding each child already had.
            child.setPadding(paddingHor, paddingVertical, paddingHor, paddingVertical);
            // A spec of 0 is UNSPECIFIED with size 0, so each child takes its natural size,
            // ignoring its layout params and the container width.
            child.measure(0, 0);

            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();

            curXOffset += width + marginHor;

            if (curXOffset > containerW) {
                jj = jj + 1;
                curXOffset = width;
            }
            // 确定容器的真实高度
            containerH = (height + marginVertical) * (jj) - marginVertical;

        }
        this.setMeasuredDimension(containerW, containerH);

    }

    public int getPaddingHor() {
        return paddingHor;
    }

    public void setPaddingHor(int paddingHor) {
        this.paddingHor = paddingHor;
    }

    public int getPaddingVertical() {
        return paddingVertical;
    }

    public void setPaddingVertical(int paddingVertical) {
        this.paddingVertical = paddingVertical;
    }

    public int getMarginHor() {
        return marginHor;
    }

    public void setMarginHor(int marginHor) {
        this.marginHor = marginHor;
    }

    public int getMarginVertical() {
        return marginVertical;
    }

    public void setMarginVertical(int marginVertical) {
        this.marginVertical = marginVertical;
    }

    public int getChildBackground() {
        return childBackground;
    }

    public void setChildBackground(int childBackground) {
        this.childBackground = childBackground;
    }
}
