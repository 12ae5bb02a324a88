/*
 * Flow layout that shows tappable text chips and keeps one of them selected at a time. addTags or
 * addCategoriesFromJson inflate the chips, each starting with a selected "all" chip. onClick swaps
 * the selected and unselected styles and reports the clicked chip's tag and text to the
 * CategoryChangeListener. onLayout places children left to right, wraps rows and stores the
 * resulting height in layoutHeight. onMeasure reports that stored height, so the size lags one
 * layout pass behind, and onLayout posts another pass whenever the height changes.
 */
package com.quavivik.comment.input.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.comment.R;
import com.quavivik.comment.input.model.TagInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

@SuppressWarnings({ "deprecation", "unused" })
public class AutoWrapLinearLayout extends LinearLayout implements
		View.OnClickListener {

	static final String TAG = "AutoWrapLinearLayout";
	// Width and height from the latest onLayout; both are 0 until the first layout pass, so the
	// first onMeasure resolves from 0.
	private int layoutWidth;
	private int layoutHeight;
	private CategoryChangeListener categoryChangeListener;
	// The chip currently drawn as selected; null until one of the add methods runs.
	private TextView selectedView;

	public AutoWrapLinearLayout(Context context) {
		super(context);
	}

	public AutoWrapLinearLayout(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		setBackgroundColor(getResources().getColor(R.color.bg_default_white));
	}

	public void setOnCategoryChangeListener(
			CategoryChangeListener categoryChangeListener) {
		this.categoryChangeListener = categoryChangeListener;
	}

	// Existing children are not removed, so each call appends another "all" chip with tag 0 and
	// makes it the selection; the JSON strings get tags 1 to n in array order.
	public void addCategoriesFromJson(JSONArray jsonArray) {
		TextView textView = (TextView) LayoutInflater.from(getContext())
				.inflate(R.layout.category_textview, null);
		textView.setText(R.string.forums_all);
		textView.setTag(0);
		applySelectedStyle(textView);
		textView.setOnClickListener(this);
		selectedView = textView;
		addView(textView);
		if (null != jsonArray) {
			int n = jsonArray.length();
			for (int i = 0; i < n; i++) {
				try {
					textView = (TextView) LayoutInflater.from(getContext())
							.inflate(R.layout.category_textview, null);
					textView.setText(jsonArray.getString(i));
					textView.setTag(i + 1);
					applyUnselectedStyle(textView);
					textView.setOnClickListener(this);
					addView(textView);
				} catch (JSONException e) {
					e.printStackTrace();
					// A string that cannot be read ends the loop, so the entries after it are not
					// added.
					break;
				}
			}
		}
	}

	public void addTags(List<TagInfo> tagList) {
		TextView textView = (TextView) LayoutInflater.from(getContext())
				.inflate(R.layout.category_textview, null);
		textView.setText(R.string.forums_all);
		textView.setTag(0);
		applySelectedStyle(textView);
		textView.setOnClickListener(this);
		selectedView = textView;
		addView(textView);
		for (int i = 0; i < tagList.size(); i++) {
			textView = (TextView) LayoutInflater.from(getContext()).inflate(
					R.layout.category_textview, null);
			textView.setText(tagList.get(i).getName());
			// onClick casts this tag to Integer when it reports the selection.
			textView.setTag(tagList.get(i).getId());
			applyUnselectedStyle(textView);
			textView.setOnClickListener(this);
			addView(textView);
		}
	}

	// The padding is read first and restored afterwards because setting a background drawable can
	// replace the view's padding with the drawable's own.
	private void applySelectedStyle(TextView textView) {
		int bottom = textView.getPaddingBottom();
		int top = textView.getPaddingTop();
		int right = textView.getPaddingRight();
		int left = textView.getPaddingLeft();
		textView.setBackgroundResource(R.drawable.pic_square_select);
		textView.setPadding(left, top, right, bottom);
		textView.setTextColor(getContext().getResources().getColor(
				R.color.text_green));
	}

	private void applyUnselectedStyle(TextView textView) {
		int bottom = textView.getPaddingBottom();
		int top = textView.getPaddingTop();
		int right = textView.getPaddingRight();
		int left = textView.getPaddingLeft();
		textView.setBackgroundResource(R.drawable.pic_square_unselect);
		textView.setPadding(left, top, right, bottom);
		textView.setTextColor(getContext().getResources().getColor(
				R.color.hint_text_color));
	}

	@Override
	public void onClick(View v) {
		// Clicking the chip that is already selected unstyles and restyles it, and the listener is
		// still notified.
		if (null != selectedView) {
			applyUnselectedStyle(selectedView);
		}
		selectedView = (TextView) v;
		applySelectedStyle((TextView) v);

		if (null != categoryChangeListener) {
			categoryChangeListener.onCategoryChanged(
					(Integer) selectedView.getTag(), selectedView.getText()
							.toString());
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		layoutWidth = r - l;
		int paddingLeft = getPaddingLeft();
		int paddingRight = getPaddingRight();
		int paddingTop = getPaddingTop();
		int paddingBottom = getPaddingBottom();

		int widthDiff = layoutWidth - paddingLeft - paddingRight;
		int left = 0;
		int right = 0;
		int top = 0;
		int bottom = 0;
		int offsetX = 0;
		int lineWidth = 0;
		int lineHeight = 0;
		int childWidth = 0;
		int childHeight = 0;
		View childView = null;
		int n = getChildCount();

		for (int i = 0; i < n; i++) {
			childView = getChildAt(i);
			// each child gets 20 px of extra spacing
			childWidth = childView.getMeasuredWidth() + 20;
			childHeight = childView.getMeasuredHeight() + 20;
			LayoutParams lp = (LayoutParams) childView.getLayoutParams();
			left = lp.leftMargin;
			right = lp.rightMargin;
			top = lp.topMargin;
			bottom = lp.bottomMargin;
			lineWidth += left + childWidth + right;
			// Example: widthDiff 300, margins 0, children measured 100 wide (childWidth 120) give
			// lineWidth 120, then 240, then 360, which is at least 300, so the third child starts
			// a new row at offsetX 0 with lineWidth reset to 120. A first child at least as wide
			// as widthDiff also wraps, and the row advance uses this child's height, not the
			// tallest child of the row above.
			if (lineWidth >= widthDiff) {
				// wrap to the next line
				lineHeight += top + childHeight + bottom;
				lineWidth = left + childWidth + right;
				offsetX = 0;
			}

			int childLeft = offsetX + left + paddingLeft;
			int childTop = lineHeight + top + paddingTop;

			// The box starts 20 px in from childLeft and childTop and ends at childLeft +
			// childWidth, so the child keeps its measured size; a child measured 100 wide spans
			// childLeft+20 to childLeft+120.
			childView.layout(childLeft + 20, childTop + 20,
					childLeft + childWidth, childTop + childHeight);
			offsetX += left + childWidth + right;
		}

		// Saved for the next onMeasure: the last row's offset plus the last child's height and the
		// padding. A changed height asks for that onMeasure, as this pass was measured with the old.
		int oldHeight = layoutHeight;
		// With no children, top, bottom, lineHeight and childHeight stay 0, so the height is just
		// the vertical padding.
		layoutHeight = paddingTop + paddingBottom + top + bottom + lineHeight
				+ childHeight;
		if (layoutHeight != oldHeight) {
			post(this::requestLayout);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// UNSPECIFIED specs let each chip report its natural size, which onLayout then wraps
		// itself; the parent's specs are used only to resolve this view's own size.
		int widthMeasureSpecChild = MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED);
		int heightMeasureSpecChild = MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED);

		View childView = null;
		int n = getChildCount();
		for (int i = 0; i < n; i++) {
			childView = getChildAt(i);
			try {
				childView.measure(widthMeasureSpecChild, heightMeasureSpecChild);
			} catch (NullPointerException e) {
				// a child that fails to measure is skipped
			}
		}

		// resolveSize gives the spec size under EXACTLY, the smaller of the stored value and the
		// spec size under AT_MOST, and the stored value under UNSPECIFIED.
		setMeasuredDimension(resolveSize(layoutWidth, widthMeasureSpec),
				resolveSize(layoutHeight, heightMeasureSpec));
	}

	// Receives the clicked chip's tag (0 for the "all" chip) and its displayed text.
	public interface CategoryChangeListener {
		public void onCategoryChanged(int categoryID, String categoryName);
	}
}
