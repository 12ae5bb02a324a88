/*
 * A horizontally scrolling view that inflates a layout into itself and routes all child management
 * to the LinearLayout found by id inside that layout. Every constructor chains to the
 * three-argument one, which calls initView. initView reads an optional contentHeight attribute
 * and, when it is positive, applies it through setupContentViewHeight. The add, remove, get and
 * count methods forward to that container, and the two removal methods also call postInvalidate so
 * a redraw is scheduled.
 */
package com.quavivik.android.uikit.hjhorizontalscrollView;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.quavivik.android.uikit.R;

/**
 * <p/>
 * 横向集合布局
 * 支持初始化数据，增量数据更新
 */

public class HJHorizontalScrollView extends HorizontalScrollView {

    /**
     * 横向布局内部负责承载View的ContainerVIew
     */
    private LinearLayout contentView;

    public HJHorizontalScrollView(Context context) {
        this(context, null);
    }

    public HJHorizontalScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public HJHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attributeSet) {

        // Passing this as the root attaches the inflated layout as a child of this view, which is
        // why h_content_view can be looked up on the next line.
        LayoutInflater.from(context).inflate(R.layout.layout_hjhorizontalscrollview, this);
        contentView = (LinearLayout) findViewById(R.id.h_content_view);
        // The one-argument constructor passes null attributes, so there is nothing to read and the
        // container keeps the height from its layout.
        if (attributeSet == null) {
            return;
        }

        if (contentView == null) {
            return;
        }

        TypedArray ta = null;
        try {
            ta = context.obtainStyledAttributes(attributeSet,
                    R.styleable.HJHorizontalScrollView);
            if (ta.hasValue(R.styleable.HJHorizontalScrollView_contentHeight)) {
                // getDimension returns pixels, so 48dp at density 3 gives 144.0; zero, negative or
                // absent values leave the height unchanged.
                float height = ta.getDimension(R.styleable.HJHorizontalScrollView_contentHeight, 0.0f);
                if (height > 0.0f) {
                    setupContentViewHeight(height);
                }
            }
            ta.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置显示内容的高度
     *
     * @param height 高度
     */
    public void setupContentViewHeight(float height) {
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        // Falls back to wrap-content params when the container has none, so that only the height
        // is overridden.
        if (params == null) {
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // The cast truncates the fraction, so 100.7 becomes 100 px.
        params.height = (int) height;
        contentView.setLayoutParams(params);
        contentView.requestLayout();

    }

    /**
     * 添加子View
     *
     * @param childView 子View
     */
    public void addContentView(View childView) {
        contentView.addView(childView);
    }


    public void removeAllContentViews() {
        contentView.removeAllViews();
        postInvalidate();
    }


    /**
     * 删除 start 到 start+count 位置的子view
     *
     * @param start 起始
     * @param count 个数
     */
    public void removeContentViews(int start, int count) {
        // Removes indexes start through start+count-1; for example, start 3 and count 2 removes
        // children 3 and 4.
        contentView.removeViews(start, count);
        postInvalidate();
    }

    public View getContentViewAt(int index) {
        return contentView.getChildAt(index);
    }

    public int getContentViewCount() {
        return contentView.getChildCount();
    }


}
