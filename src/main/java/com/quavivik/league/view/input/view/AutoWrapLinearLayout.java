/*
 * Shows category labels as tappable TextViews that wrap onto new rows, with one label selected at
 * a time. addCategories or addTagCategories first adds a forums_all label tagged 0 and selected,
 * then one unselected label per entry. onClick moves the selected style to the tapped label and
 * reports its Integer tag and text to the listener. onLayout places the children row by row and
 * stores the total size, which onMeasure then reports, so the size reported trails the contents by
 * one pass and a height change posts a new layout request.
 */
package com.quavivik.league.view.input.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.league.R;
import com.quavivik.league.api.model.circle.TagInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class AutoWrapLinearLayout extends LinearLayout implements View.OnClickListener {
	static final String TAG = "AutoWrapLinearLayout";

	/**
	 * Width and height from the last onLayout; onMeasure returns these, so both are 0 before the
	 * first layout.
	 */
	private int width;
	private int height;
	
	/**
	 * The label that currently has the selected style; onClick restyles it as unselected before
	 * replacing it.
	 */
	private TextView selectedView;

	private OnCategoryChangeListener categoryChangeListener;

	public AutoWrapLinearLayout(Context context) { super(context); }
	
	public AutoWrapLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(getResources().getColor(R.color.bg_default_white));
	}
	
	public void setOnCategoryChangeListener(OnCategoryChangeListener listener) {
		categoryChangeListener = listener;
	}
	
	/**
	 * Tags run 0 for the first label and index + 1 for the rest, so for ["a", "b"] the tags are 0,
	 * 1 and 2. A null array leaves only the first label, and a JSONException stops the loop,
	 * keeping the labels already added.
	 */
	public void addCategories(JSONArray categories) {
		TextView selectedTextView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.category_textview, null);
		selectedTextView.setText(R.string.forums_all);
		selectedTextView.setTag(0);
		applySelectedStyle(selectedTextView);
		selectedTextView.setOnClickListener(this);
		selectedView = selectedTextView;
		addView(selectedTextView);
		
		if (categories != null) {
			int count = categories.length();
			for (int i = 0; i < count; ++i) {
				try {
					TextView textView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.category_textview, null);
					textView.setText(categories.getString(i));
					textView.setTag(i + 1);
					applyUnselectedStyle(textView);
					textView.setOnClickListener(this);
					addView(textView);
				} catch (JSONException e) {
					e.printStackTrace();
					break;
				}
			}
		}
	}
	
	/**
	 * Like addCategories, but each label takes its TagInfo name as text and its id as tag; the
	 * list must not be null because its size is read directly.
	 */
	public void addTagCategories(List<TagInfo> list){
		TextView selectedTextView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.category_textview, null);
		selectedTextView.setText(R.string.forums_all);
		selectedTextView.setTag(0);
		applySelectedStyle(selectedTextView);
		selectedTextView.setOnClickListener(this);
		selectedView = selectedTextView;
		addView(selectedTextView);
		for (int i = 0; i <list.size();i++) {
			TextView textView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.category_textview, null);
			textView.setText(list.get(i).getName());
			textView.setTag(list.get(i).getId());
			applyUnselectedStyle(textView);
			textView.setOnClickListener(this);
			addView(textView);
		}
		
	}
	
	/**
	 * Setting a background resource can replace the padding with the drawable's own, so the
	 * padding is read first and put back afterwards.
	 */
	private void applySelectedStyle(TextView view) {
		int paddingBottom = view.getPaddingBottom();
		int paddingTop = view.getPaddingTop();
		int paddingRight = view.getPaddingRight();
		int paddingLeft = view.getPaddingLeft();
		view.setBackgroundResource(R.drawable.pic_square_select);
		view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		view.setTextColor(getContext().getResources().getColor(R.color.text_green));
	}
	
	private void applyUnselectedStyle(TextView view) {
		int paddingBottom = view.getPaddingBottom();
		int paddingTop = view.getPaddingTop();
		int paddingRight = view.getPaddingRight();
		int paddingLeft = view.getPaddingLeft();
		view.setBackgroundResource(R.drawable.pic_square_unselect);
		view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		view.setTextColor(getContext().getResources().getColor(R.color.hint_text_color));
	}
	
	/**
	 * Both add methods tag their labels with Integer values, so the cast holds for those children.
	 * Tapping the label that is already selected restyles it twice and still calls the listener.
	 */
	@Override
	public void onClick(View v) {
		if (selectedView != null) {
			applyUnselectedStyle(selectedView);
		}
		
		selectedView = (TextView) v;
		applySelectedStyle(selectedView);
		
		if (categoryChangeListener != null) {
			categoryChangeListener.onCategoryChanged((Integer)selectedView.getTag(), selectedView.getText().toString());
		}
		
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		width = r - l;
		int childLeft, childTop, childWidth, childHeight, childRight, childBottom;
		int paddingLeft = getPaddingLeft(), paddingRight = getPaddingRight(), paddingTop=getPaddingTop(), paddingBottom = getPaddingBottom();
		int availableWidth = width - paddingLeft - paddingRight;
		LayoutParams params;
		
		int lineLeft = 0, lineTop = 0, lineWidth = 0;
		int rightMargin = 0, leftMargin = 0, topMargin = 0, bottomMargin = 0;
		int count = getChildCount();
		View child;
		
		childWidth = childHeight = 0;
		int paddingHeight = 20;
		for (int i = 0; i < count; ++i) {
			child = getChildAt(i);
			childWidth = child.getMeasuredWidth() + paddingHeight;
			childHeight = child.getMeasuredHeight() + paddingHeight;
			
			params = (LayoutParams) child.getLayoutParams();
			leftMargin = params.leftMargin;
			rightMargin = params.rightMargin;
			topMargin = params.topMargin;
			bottomMargin = params.bottomMargin;
						
			lineWidth += leftMargin + childWidth + rightMargin;
			if (lineWidth >= availableWidth) {
				lineTop += topMargin + childHeight + bottomMargin;
				lineLeft = 0;
				lineWidth = leftMargin + childWidth + rightMargin;
			}
			
			childLeft = lineLeft + leftMargin + paddingLeft;
			childTop = lineTop + topMargin + paddingTop;		
			childRight = childLeft + childWidth;
			childBottom = childTop + childHeight;

			// The 20 pixels are taken back off the left and top edges, so each child keeps its
			// measured size and the extra becomes a gap before and above it.
			child.layout(childLeft + paddingHeight, childTop + paddingHeight, childRight, childBottom);
			lineLeft += leftMargin + childWidth + rightMargin;
		}
		
		// Stored for the next onMeasure, which a changed height asks for. With no children,
		// childHeight stays 0 and the height is just the vertical padding.
		int oldHeight = height;
		// The last row's height comes from the last child alone; for example, zero padding,
		// lineTop 40 and a last child measured 20 high (40 with the gap) give a height of 80.
		height = paddingTop + lineTop + topMargin + childHeight + bottomMargin + paddingBottom;
		if (height != oldHeight) {
			// post defers the request until this layout pass has returned; the following pass
			// computes the same height and posts nothing more.
			post(this::requestLayout);
		}
	}

	/**
	 * Children are measured with UNSPECIFIED specs, so each takes the size it asks for whatever
	 * this view's bounds are, and a NullPointerException from one child is ignored. resolveSize
	 * then applies the parent's spec to the stored size: EXACTLY uses the spec size, AT_MOST caps
	 * the stored value, and UNSPECIFIED uses it unchanged.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int height = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		
		View child;
		int count = getChildCount();
		for (int i = 0; i < count; ++i) {
			child = getChildAt(i);
			try {
				child.measure(width, height);
			} catch (NullPointerException e) {}
		}
		
		setMeasuredDimension(resolveSize(this.width, widthMeasureSpec), resolveSize(this.height, heightMeasureSpec));
	}
	
	/**
	 * Receives the tapped label's tag as categoryId, together with the label's text.
	 */
	public interface OnCategoryChangeListener {
		void onCategoryChanged(int categoryId, String categoryName);
	}
}
