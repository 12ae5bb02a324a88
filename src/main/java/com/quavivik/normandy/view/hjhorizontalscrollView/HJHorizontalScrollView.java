/*
 * Wraps a single LinearLayout, inflated from a layout resource into this scroll view, and sends
 * every add, remove, count and lookup of child views to that container instead of to the scroll
 * view itself. Construction inflates the layout first and then applies a content height if one is
 * given in XML attributes. Every public method works on the container found during inflation.
 */
package com.quavivik.normandy.view.hjhorizontalscrollView;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.quavivik.normandy.R;

/**
 * 自定义的HorizontalScrollView，添加了一层LinearLayout并用作内容的容器
 */
public class HJHorizontalScrollView extends HorizontalScrollView {

    private LinearLayout contentView;

    public HJHorizontalScrollView(Context context) {
        this(context, null);
    }

    public HJHorizontalScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HJHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.layout_hjhorizontalscrollview, this);
        contentView = (LinearLayout) findViewById(R.id.h_content_view);

        // Without XML attributes there is nothing to read, and without the container there is
        // nothing to resize, so both cases stop right after inflation.
        if (attrs == null || contentView == null) {
            return;
        }

        try {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HJHorizontalScrollView);
            // Index 0 of the styled array is read as a dimension; a missing value, or a result of
            // zero or less, leaves the container at its inflated height.
            if (typedArray.hasValue(0)) {
                // 设置内容界面高度
                float viewHeight = typedArray.getDimension(0, 0);
                if (viewHeight > 0) {
                    setupContentViewHeight(viewHeight);
                }
            }
            typedArray.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置内容界面（ContentView）的高度
     *
     * @param height 高度（像素）
     */
    public void setupContentViewHeight(float height) {
        // The container may have no layout params yet, so wrap-content params are created and only
        // the height is changed. The float is cut to whole pixels, so 120.9 becomes 120.
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        layoutParams.height = (int) (height);
        contentView.setLayoutParams(layoutParams);
        contentView.requestLayout();
    }

    public void addContentView(View contentView) {
        this.contentView.addView(contentView);
    }

    public void clearContentViews() {
        this.contentView.removeAllViews();
        // postInvalidate only schedules a redraw and may be called off the UI thread.
        // removeContentViews does the same and passes start and count straight to the container.
        this.postInvalidate();
    }

    public void removeContentViews(int start, int count) {
        this.contentView.removeViews(start, count);
        this.postInvalidate();
    }

    public View getContentViewAt(int index) {
        return this.contentView.getChildAt(index);
    }

    public int getContentViewCount() {
        return this.contentView.getChildCount();
    }
}
