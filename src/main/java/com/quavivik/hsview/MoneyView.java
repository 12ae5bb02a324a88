/*
 * A compound view that shows a money amount beside a unit label, both TextViews inflated from
 * R.layout.view_money into this LinearLayout. The three-argument constructor inflates the layout,
 * looks up both children, then applies optional XML attributes for the colour, text and pixel size
 * of each; the two-argument constructor forwards to it. Accessors let callers swap either
 * TextView. The setText overloads write only the amount and do nothing when its view is null.
 */
package com.quavivik.hsview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.ViewUtilsKt;

public final class MoneyView extends LinearLayout {

    private TextView mMoneyUnitView;
    private TextView mMoneyTextView;

    public MoneyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflation must come first, since the lookups below search the children it adds.
        inflate(context, R.layout.view_money, this);
        mMoneyUnitView = (TextView) ViewUtilsKt.findView(this, R.id.money_char);
        mMoneyTextView = (TextView) ViewUtilsKt.findView(this, R.id.money_text);
        if (attrs != null) {
            // Attributes are read only when an AttributeSet is given; otherwise the children keep
            // what the layout defines.
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MoneyView);
            if (mMoneyTextView != null) {
                // An unset colour falls back to white. Sizes fall back to 32 px for the amount and
                // 24 px for the unit, and are applied as raw pixels because getDimensionPixelSize
                // has already converted them.
                mMoneyTextView.setTextColor(array.getColor(R.styleable.MoneyView_MoneyView_textColor, Color.WHITE));
            }
            if (mMoneyTextView != null) {
                mMoneyTextView.setText(array.getString(R.styleable.MoneyView_MoneyView_text));
            }
            if (mMoneyTextView != null) {
                mMoneyTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, array.getDimensionPixelSize(R.styleable.MoneyView_MoneyView_textSize, 32));
            }
            if (mMoneyUnitView != null) {
                mMoneyUnitView.setTextColor(array.getColor(R.styleable.MoneyView_MoneyView_unitColor, Color.WHITE));
            }
            if (mMoneyUnitView != null) {
                mMoneyUnitView.setText(array.getString(R.styleable.MoneyView_MoneyView_unitText));
            }
            if (mMoneyUnitView != null) {
                mMoneyUnitView.setTextSize(TypedValue.COMPLEX_UNIT_PX, array.getDimensionPixelSize(R.styleable.MoneyView_MoneyView_unitSize, 24));
            }

            // The TypedArray is recycled once all six values are read and must not be used
            // afterwards.
            array.recycle();
        }
    }

    public MoneyView(Context context, AttributeSet attrs) {
        // Passes defStyle -1 so both constructors share the inflation and attribute code.
        this(context, attrs, -1);
    }

    public final void setMMoneyUnitView(TextView view) {
        this.mMoneyUnitView = view;
    }

    public final TextView getMMoneyUnitView() {
        return this.mMoneyUnitView;
    }

    public final void setMMoneyTextView(TextView view) {
        this.mMoneyTextView = view;
    }

    public final TextView getMMoneyTextView() {
        return this.mMoneyTextView;
    }

    public final void setText(int strId) {
        if (mMoneyTextView != null) {
            // The resource id is resolved to a string through this view's context before being
            // set.
            mMoneyTextView.setText(getContext().getString(strId));
        }
    }

    public final void setText(String text) {
        if (mMoneyTextView != null) {
            mMoneyTextView.setText(text);
        }
    }
}
