/*
 * A grid view whose wrap_content height grows to fit every row instead of staying a scrolled
 * viewport.
 */
package com.quavivik.normandy.view.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MatchParentGridView extends GridView {
    public MatchParentGridView(Context context) {
        super(context);
    }

    public MatchParentGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MatchParentGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measureHeight = heightMeasureSpec;
        if (this.getLayoutParams().height == LayoutParams.WRAP_CONTENT) {
            // An AT_MOST spec with a very large size lets GridView measure all rows, and shifting
            // right by 2 keeps that size within the bits MeasureSpec keeps for size.
            measureHeight = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, measureHeight);
    }
}
