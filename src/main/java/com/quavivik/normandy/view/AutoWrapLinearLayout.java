/*
 * Places children left to right and wraps them onto a new row when a row fills, and fills itself
 * with category chips that act as a single-choice selector. onLayout positions the children and
 * stores the resulting width and total height in fields. onMeasure measures each child at its
 * natural size and reports the size stored by the previous layout, so a first measure reports zero
 * until a layout has run and a posted requestLayout follows. setCategoryNames and setCategoryTags
 * add a selected "all" chip tagged 0 and then one unselected chip per entry. A click restyles the
 * old and new chip and passes the new chip's integer tag and text to the listener.
 */
package com.quavivik.normandy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.android.sdk.model.circle.TagInfo;
import com.quavivik.normandy.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class AutoWrapLinearLayout extends LinearLayout implements OnClickListener {

    static final String TAG = "AutoWrapLinearLayout";
    
    /**
     * Written only in onLayout and read in onMeasure, these carry the size from the last layout
     * pass into the next measure pass.
     */
    private int width = 0;
    private int height = 0;
    private OnCategoryChangeListener categoryListener;
    private TextView selectedView;

    public AutoWrapLinearLayout(Context context) {
        super(context);
    }

    public AutoWrapLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(getResources().getColor(R.color.bg_default_white));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) { 
        width = r - l;

        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        int availableWidth = width - paddingLeft - paddingRight;

        int margTop = 0;
        int margBottom = 0;
        int childSpacingX = 0;
        int childSpacingY = 0;
        // 当前行已占用的宽度
        int lineWidth = 0;

        int childCount = getChildCount();
        int childHeight = 0;
        
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);

            // Each child gets a fixed extra 20 px box on both axes, and layout below shifts it
            // right and down by 20. The child keeps its measured size, and the gap sits to its
            // left and above it.
            int widthPadding = 20;
            int heightPadding = 20;
            
            int childWidth = child.getMeasuredWidth() + widthPadding;
            childHeight = child.getMeasuredHeight() + heightPadding;
            
            // The cast assumes every child carries LinearLayout params, which addView gives
            // inflated chips here.
            LinearLayout.LayoutParams margin = (LayoutParams) child.getLayoutParams();
            int margLeft = margin.leftMargin;
            int margRight = margin.rightMargin;
            margTop = margin.topMargin;
            margBottom = margin.bottomMargin;

            // The running row width includes the child's margins and its 20 px box.
            lineWidth += margLeft + childWidth + margRight;
            // 超出可用宽度时换行
            if (lineWidth >= availableWidth) {
                // The row is advanced by the current child's margins and height, not by the
                // tallest child on the row, so rows are spaced as if all chips were the same
                // height.
                childSpacingY = childSpacingY + margTop + childHeight + margBottom;
                // The new row starts out holding only this child.
                lineWidth = margLeft + childWidth + margRight;
                childSpacingX = 0;
            }

            // The left edge is the row's x offset plus this child's left margin plus the layout's
            // padding; the top is worked out the same way from the row's y offset.
            int l2 = childSpacingX + margLeft + paddingLeft;
            int t2 = childSpacingY + margTop + paddingTop;
            
            child.layout(l2 + widthPadding, t2 + heightPadding, l2 + childWidth, t2 + childHeight);

            // The next child on this row starts after this child's right margin.
            childSpacingX = childSpacingX + margLeft + childWidth + margRight;

        }
        
        // The final row uses the last child's margins and height; with no children this is just
        // the vertical padding. A changed height asks for the next onMeasure, which reports it.
        int oldHeight = height;
        height = paddingTop + childSpacingY + margTop + childHeight + margBottom + paddingBottom;
        if (height != oldHeight) {
            post(this::requestLayout);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both specs are UNSPECIFIED, so each child measures at its natural size whatever limits
        // the parent sets.
        int _wms = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int _hms = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // A child whose measure throws NullPointerException is left as it is, and the loop
            // goes on.
            try {
                child.measure(_wms, _hms);
            } catch (NullPointerException e) {
              //do nothing
            }
        }
        // resolveSize returns the spec's size for EXACTLY, the smaller of the two for AT_MOST, and
        // the stored value for UNSPECIFIED. With wrap_content before any layout, the stored height
        // is still 0.
        setMeasuredDimension(this.resolveSize(width, widthMeasureSpec), this.resolveSize(height, heightMeasureSpec));
    }
    
    /**
     * 分类是一个JSON数组
     * @param names
     */
    public void setCategoryNames(JSONArray names) {
        // Existing children are not removed, so calling this or setCategoryTags again appends
        // another full set of chips.
        TextView _tv = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.category_textview, null);
        _tv.setText(R.string.forums_all);
        // The "all" chip is tagged 0, and names are tagged i + 1, so the first name gets tag 1 and
        // indexes start after "all".
        _tv.setTag(0);
        applySelectedStyle(_tv);
        _tv.setOnClickListener(this);
        selectedView = _tv;
        addView(_tv);
        
        
        // A null array leaves only the "all" chip. A JSONException stops the loop, and the chips
        // added before it stay.
        if (names != null) {
            int len = names.length();
            String name;
            try {
                for (int i = 0; i < len; i++) {
                    TextView tv = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.category_textview, null);
                    name = names.getString(i);
                    tv.setText(name);
                    tv.setTag(i + 1);
                    applyUnselectedStyle(tv);
                    tv.setOnClickListener(this);
                    addView(tv);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * 分类来自标签列表，每个分类的tag为标签id
     * @param oriTags
     */
    public void setCategoryTags(List<TagInfo> oriTags) {
        TextView _tv = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.category_textview, null);
        _tv.setText(R.string.forums_all);
        _tv.setTag(0);
        applySelectedStyle(_tv);
        _tv.setOnClickListener(this);
        selectedView = _tv;
        addView(_tv);
        
        
        // oriTags must not be null. Each chip's tag is the tag's id, which onClick reads back as
        // an Integer.
        for (int i = 0;i < oriTags.size(); i++) {
            TextView tv = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.category_textview, null);
            tv.setText(oriTags.get(i).getName());
            tv.setTag(oriTags.get(i).getId());
            applyUnselectedStyle(tv);
            tv.setOnClickListener(this);
            addView(tv);
        }
    }    
    
    private void applySelectedStyle(TextView tv) {
        // setBackgroundResource can replace the view's padding with the drawable's padding, so the
        // current padding is read first and restored after the swap.
        int paddingBottom = tv.getPaddingBottom();
        int paddingTop = tv.getPaddingTop();
        int paddingRight = tv.getPaddingRight();
        int paddingLeft = tv.getPaddingLeft();
        tv.setBackgroundResource(R.drawable.pic_square_select);
        tv.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        tv.setTextColor(getContext().getResources().getColor(R.color.text_green));
    }
    
    private void applyUnselectedStyle(TextView tv) {
        int paddingBottom = tv.getPaddingBottom();
        int paddingTop = tv.getPaddingTop();
        int paddingRight = tv.getPaddingRight();
        int paddingLeft = tv.getPaddingLeft();
        tv.setBackgroundResource(R.drawable.pic_square_unselect);
        tv.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        tv.setTextColor(getContext().getResources().getColor(R.color.hint_text_color));
    }
    
    public static interface OnCategoryChangeListener {
        public void onCategoryChanged(int _categoryid, String _categoryName);
    }
    
    public void setOnCategoryChangeListener(OnCategoryChangeListener listener) {
        categoryListener = listener;
    }
    
    @Override
    public void onClick(View v) {
        // Tapping the chip that is already selected restyles it unselected and then selected
        // again, and the listener is still notified.
        if (selectedView != null)
            applyUnselectedStyle(selectedView);
        selectedView = (TextView)v;
        applySelectedStyle(selectedView);
        if (categoryListener != null) {
            // The tag is cast to Integer, so every chip's tag must be a boxed int.
            categoryListener.onCategoryChanged((Integer) selectedView.getTag(), selectedView.getText().toString());
        }
    }
    
}
