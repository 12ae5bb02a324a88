/*
 * Extends LinearLayout with its own divider handling: room for a divider is reserved by writing
 * the divider's thickness into a child's leading margin while measuring, and the drawable is then
 * painted into that gap in onDraw. Orientation picks the axis, so vertical layouts use the divider
 * height and top margins, and horizontal ones use the width and left margins. Measuring and
 * drawing both ask hasDividerBeforeChildAt, which keeps them in step. The divider's size comes
 * from the drawable's intrinsic size, and dividerPadding insets it from both ends across the
 * layout.
 */
package app.core;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import com.quavivik.hsview.R;

/**
 * 支持设置divier的LinearLayout
 */

public class DividerLinearLayout extends LinearLayout {

    /**
     * INDEX_SHOW_DIVIDERS and INDEX_DIVIDER_PADDING are positions in this array, so the order of
     * its entries must stay as is.
     */
    private static final int[] DIVIDER_ATTRS = new int[] {
        android.R.attr.divider,
        android.R.attr.showDividers,
        android.R.attr.dividerPadding
    };


    private static final int INDEX_NONE = 0;
    private static final int INDEX_SHOW_DIVIDERS = 1;
    private static final int INDEX_DIVIDER_PADDING = 2;

    /**
     * divider
     */
    private Drawable divider;

    /**
     * divider的宽与高
     */
    private int dividerWidth;
    private int dividerHeight;

    /**
     * 两端的padding
     */
    private int dividerPadding;

    /**
     * Holds bit flags in LinearLayout's SHOW_DIVIDER_* form, but only the SHOW_DIVIDER_MIDDLE bit
     * is ever tested.
     */
    private int showDividers;



    public DividerLinearLayout(Context context, int defStyleAttr) {
        super(context);
        // With a null attribute set, only the default style is read, so attributes written on the
        // XML tag are not consulted.
        TypedArray a = context.obtainStyledAttributes(null, DIVIDER_ATTRS, defStyleAttr, 0);
        // The drawable is always bg_white, whatever divider the style names; only padding and
        // showDividers come from the style.
        setDividerDrawable(getResources().getDrawable(R.drawable.bg_white));
        dividerPadding = a.getDimensionPixelSize(INDEX_DIVIDER_PADDING, 0);
        showDividers = a.getInteger(INDEX_SHOW_DIVIDERS, 0);
        a.recycle();
    }

    @Override
    public void setDividerDrawable(Drawable drawable) {
        // Returning early for the same instance avoids a needless relayout; super is not called,
        // so LinearLayout's built-in divider stays unset and only this class draws.
        if(drawable == divider) return;
        divider = drawable;
        if(drawable != null){
            dividerWidth = drawable.getIntrinsicWidth();
            dividerHeight = drawable.getIntrinsicHeight();
        }else{
            dividerWidth = 0;
            dividerHeight = 0;
        }
        // With no drawable, onDraw is skipped entirely.
        setWillNotDraw(drawable == null);
        requestLayout();
    }

    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed,
                                           int parentHeightMeasureSpec, int heightUsed) {
        int index = indexOfChild(child);
        int orientation = getOrientation();
        final LayoutParams params = (LayoutParams) child.getLayoutParams();
        // This replaces any margin from the layout params with the divider thickness, so the
        // parent reserves exactly one divider's room before the child.
        if (hasDividerBeforeChildAt(index)) {
            if (orientation == VERTICAL) {
                params.topMargin = dividerHeight;
            } else {
                params.leftMargin = dividerWidth;
            }
        }

        final int count = getChildCount();
        if (index == count - 1) {
            if (hasDividerBeforeChildAt(count)) {
                if (orientation == VERTICAL) {
                    params.bottomMargin = dividerHeight;
                } else {
                    params.rightMargin = dividerWidth;
                }
            }
        }

        super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed,
                parentHeightMeasureSpec, heightUsed);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (divider != null) {
            if (getOrientation() == VERTICAL) {
                drawDividersVertical(canvas);
            } else {
                drawDividersHorizontal(canvas);
            }
        }
        // Dividers are painted first, and children are drawn afterwards in dispatchDraw, so
        // children sit on top of any overlap.
        super.onDraw(canvas);
    }


    private void drawDividersVertical(Canvas canvas) {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child != null && child.getVisibility() != View.GONE) {
                if (hasDividerBeforeChildAt(i)) {
                    final LayoutParams lp =
                        (LayoutParams) child.getLayoutParams();
                    // The gap starts at the child's top minus the reserved margin; for example, a
                    // top of 120 with dividerHeight 2 draws the divider from 118 to 120.
                    final int top = child.getTop() - lp.topMargin;
                    drawHorizontalDivider(canvas, top);
                }
            }
        }

        if (hasDividerBeforeChildAt(count)) {
            final View child = getChildAt(count - 1);
            int bottom = 0;
            if (child == null) {
                bottom = getHeight() - getPaddingBottom() - dividerHeight;
            } else {
                bottom = child.getBottom();
            }
            drawHorizontalDivider(canvas, bottom);
        }
    }

    private void drawDividersHorizontal(Canvas canvas) {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child != null && child.getVisibility() != View.GONE) {
                if (hasDividerBeforeChildAt(i)) {
                    final LayoutParams lp =
                        (LayoutParams) child.getLayoutParams();
                    final int left = child.getLeft() - lp.leftMargin;
                    drawVerticalDivider(canvas, left);
                }
            }
        }

        if (hasDividerBeforeChildAt(count)) {
            final View child = getChildAt(count - 1);
            int right = 0;
            if (child == null) {
                right = getWidth() - getPaddingRight() - dividerWidth;
            } else {
                right = child.getRight();
            }
            drawVerticalDivider(canvas, right);
        }
    }

    private void drawHorizontalDivider(Canvas canvas, int rop) {
        // The divider spans the inner width, inset by dividerPadding at both ends: a width of 300,
        // paddings of 10 and dividerPadding 16 give bounds from 26 to 274.
        divider.setBounds(getPaddingLeft() + dividerPadding, rop,
            getWidth() - getPaddingRight() - dividerPadding, rop + dividerHeight);
        divider.draw(canvas);
    }

    private void drawVerticalDivider(Canvas canvas, int lop) {
        divider.setBounds(lop, getPaddingTop() + dividerPadding,
            lop + dividerWidth, getHeight() - getPaddingBottom() - dividerPadding);
        divider.draw(canvas);
    }

    public boolean hasDividerBeforeChildAt(int childIndex) {
        // No divider before the first child or at the child count.
        if (childIndex == INDEX_NONE || childIndex == getChildCount()) {
            return false;
        }

        // A divider shows before a child only when the middle flag is set and at least one earlier
        // child is not GONE; with children A (GONE), B and C, index 1 gives false and index 2
        // gives true.
        if ((showDividers & SHOW_DIVIDER_MIDDLE) != 0) {
            boolean hasVisibleViewBefore = false;
            for (int i = childIndex - 1; i >= 0; i--) {
                if (getChildAt(i).getVisibility() != GONE) {
                    hasVisibleViewBefore = true;
                    break;
                }
            }
            return hasVisibleViewBefore;
        }
        return false;
    }


}
