/*
 * ScrollView that tells an OnBorderListener, after each scroll change, whether it now rests at the
 * bottom or the top of its content.
 */
package com.quavivik.android.uikit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 检测边界的ScrollView
 */

public class BorderScrollView extends ScrollView {
    private OnBorderListener listener;
    private View contentView;

    public BorderScrollView(Context context) {
        super(context);
    }

    public BorderScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BorderScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        checkBorder();
    }

    public void setOnBorderListener(OnBorderListener listener) {
        this.listener = listener;
        if(listener == null) return;

        // The first child is captured only when a non-null listener is set, so the listener has to
        // be set after the child is added; until then the bottom is never detected.
        if(contentView == null) contentView = getChildAt(0);
    }

    private void checkBorder(){
        // 滑动到底部的时，底部的距离加上屏幕的高度等于总长度
        if(contentView != null && contentView.getMeasuredHeight() <= getScrollY() + getHeight()) {
            if(listener != null){
                listener.onBottomReached();
            }
            // Bottom takes priority: when the content is shorter than the view, scrollY 0 also
            // passes the bottom test, so only onBottomReached fires.
            return;
        }

        if(getScrollY() == 0 && listener != null){
            listener.onTopReached();
        }
    }

    public interface OnBorderListener{
        void onBottomReached();
        void onTopReached();
    }
}
