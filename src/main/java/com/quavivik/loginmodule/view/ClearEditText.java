/*
 * EditText that shows a clear icon in its right compound slot once it holds text, hides it on
 * focus loss, and wipes the text when a touch is released over that icon. It watches its own text
 * changes, and both text and focus changes recompute the icons. The left slot switches between the
 * original top and left drawables depending on whether there is text. shake and
 * createShakeAnimation give a short horizontal wobble.
 */
package com.quavivik.loginmodule.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import com.quavivik.loginmodule.R;

/**
 * 右方带清除按钮的EditText
 */
public class ClearEditText extends EditText implements TextWatcher {

    private Drawable leftDrawable;

    private Drawable topDrawable;

    private Drawable clearDrawable;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Index 2 is the right slot; it must be read before updateDrawables runs, since that call
        // empties the right slot whenever the icon is hidden.
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = getResources().getDrawable(R.drawable.btn_delete);
        }
        // Bounds are set by hand because setCompoundDrawables draws each drawable with its current
        // bounds.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(),
                clearDrawable.getIntrinsicHeight());

        leftDrawable = getCompoundDrawables()[0];
        if (null != leftDrawable) {
            leftDrawable.setBounds(0, 0, leftDrawable.getIntrinsicWidth(),
                    leftDrawable.getIntrinsicHeight());
        }

        topDrawable = getCompoundDrawables()[1];
        if (null != topDrawable) {
            topDrawable.setBounds(0, 0, topDrawable.getIntrinsicWidth(),
                    topDrawable.getIntrinsicHeight());
        }

        // Starts with no clear icon and the left drawable in the left slot.
        updateDrawables(false, false);
        // Registering itself means onTextChanged below fires on every edit, including the
        // setText("") done by a tap on the icon.
        addTextChangedListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (getCompoundDrawables()[2] != null) {
                // The hit area is the strip between the text area's right edge and the right
                // padding: with width 300, total right padding 60 and padding 10, a release at an
                // x between 240 and 290 clears.
                boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
                        && (event.getX() < ((getWidth() - getPaddingRight())));
                if (touchable) {
                    // The event still goes to super afterwards, so normal editing behaviour keeps
                    // working.
                    setText("");

                }
            }
        }

        return super.onTouchEvent(event);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Focused: the clear icon and the top drawable both follow whether there is text;
        // unfocused: the clear icon is hidden while the left slot still follows the text.
        if (focused) {
            updateDrawables(getText().toString().length() > 0, getText().toString().length() > 0);
        } else {
            updateDrawables(false, getText().toString().length() > 0);
        }
    }

    /**
     * right picks the clear icon or nothing, top picks topDrawable over leftDrawable, and the
     * picked one goes in the left slot; the top slot is emptied and the bottom slot kept.
     */
    protected void updateDrawables(boolean right, boolean top) {
        Drawable right1 = right ? clearDrawable : null;
        Drawable top1 = top ? topDrawable : leftDrawable;

        setCompoundDrawables(top1, null, right1, getCompoundDrawables()[3]);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every change whatever the focus, so setting text on an unfocused field also
        // shows the clear icon.
        updateDrawables(s.toString().length() > 0, s.toString().length() > 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * 设置晃动动画
     */
    public void shake() {
        Animation shakeAnimation = createShakeAnimation(5);
        startAnimation(shakeAnimation);
    }

    /**
     * @param counts 1秒钟晃动多少下
     * @return Animation
     */
    public static Animation createShakeAnimation(int counts) {
        // Translates 0 to 10 px on x; CycleInterpolator(counts) maps time to sin(2π·counts·t), so
        // over the 1000 ms the view swings between -10 and +10 px counts times, for example 5
        // times for shake.
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }

}
