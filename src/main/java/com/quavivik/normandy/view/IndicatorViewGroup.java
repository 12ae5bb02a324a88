/*
 * Shows a centered row of indicator icons, one ImageView per position: the checked position shows
 * the selected icon and all others show the default icon. The icon count, the first checked
 * position and both icon resources come from XML attributes, otherwise from the field defaults of
 * 3 icons and position 0. The row is built once during construction, and setCheckedPos later only
 * swaps icons on the children that already exist.
 */
package com.quavivik.normandy.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quavivik.normandy.R;

import app.core.DensityUtils;

public class IndicatorViewGroup extends LinearLayout {

    private int defaultIconRes = R.drawable.indicator_default;
    private int selectedIconRes = R.drawable.indicator_green_selected;
    private int indicatorCount = 3; // 默认3个
    private int checkedPosition = 0;   //默认第0个被选中


    public IndicatorViewGroup(Context context) {
        super(context);
        initViews(null);
    }

    public IndicatorViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(attrs);
    }

    public IndicatorViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(attrs);
    }

    private void initViews(AttributeSet attrs) {
        setGravity(Gravity.CENTER);
        // A view built from code has no attrs, so it keeps the default values.
        TypedArray ta = attrs == null ? null : getContext().obtainStyledAttributes(attrs, R.styleable.IndicatorViewGroup);
        if (ta != null) {
            defaultIconRes = ta.getResourceId(0, defaultIconRes);
            selectedIconRes = ta.getResourceId(1, selectedIconRes);
            checkedPosition = ta.getInt(2, checkedPosition);
            indicatorCount = ta.getInt(3, indicatorCount);
            ta.recycle();
        }
        // Clears any existing children so that the row holds exactly indicatorCount icons.
        removeAllViews();
        // 5 dp of padding on every side of each icon spaces the icons apart.
        int dp5 = DensityUtils.dp2px(getContext(), 5);
        for (int i = 0; i < indicatorCount; i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setPadding(dp5, dp5, dp5, dp5);
            imageView.setImageResource(i == checkedPosition ? getSelectedIconRes() : getDefaultIconRes());
            addView(imageView);
        }
    }

    /**
     * Positions outside 0..indicatorCount-1 are ignored: with 3 icons, pos 3 returns without
     * changes. The checked position is not stored, and the loop expects the first indicatorCount
     * children to be the ImageViews added in initViews.
     */
    public void setCheckedPos(int pos) {
        if (pos < 0 || pos >= indicatorCount) return;
        for (int i = 0; i < indicatorCount; i++) {
            ImageView imageView = (ImageView) getChildAt(i);
            imageView.setImageResource(i == pos ? getSelectedIconRes() : getDefaultIconRes());
        }
    }

    public int getDefaultIconRes() {
        return defaultIconRes;
    }

    public int getSelectedIconRes() {
        return selectedIconRes;
    }
}
