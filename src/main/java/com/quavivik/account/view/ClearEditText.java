/*
 * An EditText that shows a clear icon on its right while it holds text, and empties itself when
 * that icon is tapped. The constructors chain to one that captures the drawables set in XML, gives
 * them explicit bounds, hides the clear icon and registers the view as its own text watcher. Both
 * text changes and focus changes go through updateDrawables, which decides the icons. A horizontal
 * shake animation is also offered.
 */
package com.quavivik.account.view;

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

import com.quavivik.account.R;

/**
 * @description ClearEditText 自带删除按钮的EditText
 */
public class ClearEditText extends EditText implements TextWatcher {

    private Drawable clearDrawable;
    private Drawable leftDrawable;
    private Drawable topDrawable;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDrawables();
    }

    private void initDrawables() {
        // Compound drawables come in the order left, top, right, bottom. A right drawable from XML
        // becomes the clear icon; otherwise the bundled delete drawable is used.
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = getResources().getDrawable(R.drawable.hj_account_btn_delete);
        }
        // Bounds are required because updateDrawables uses setCompoundDrawables, which draws each
        // drawable at the bounds it already has.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());

        leftDrawable = getCompoundDrawables()[0];
        if(null != leftDrawable) {
            leftDrawable.setBounds(0, 0, leftDrawable.getIntrinsicWidth(), leftDrawable.getIntrinsicHeight());
        }

        topDrawable = getCompoundDrawables()[1];
        if(null != topDrawable) {
            topDrawable.setBounds(0, 0, topDrawable.getIntrinsicWidth(), topDrawable.getIntrinsicHeight());
        }
        
        // 默认设置隐藏图标
        updateDrawables(false, false);
        
        // 设置监听
        addTextChangedListener(this);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a finger lift inside the right drawable's column counts. Its x must lie between the
        // width minus the total right padding (padding plus drawable) and the width minus the
        // plain right padding. The event still reaches the superclass, so focus and cursor
        // handling go on as usual.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (getCompoundDrawables()[2] != null) {
                boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
                        && (event.getX() < ((getWidth() - getPaddingRight())));
                if (touchable) {
                    this.setText("");
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused) {
            // When focus is lost, the clear icon is hidden, but the left-slot choice still follows
            // whether there is text.
            updateDrawables(getText().toString().length() > 0, getText().toString().length() > 0);
        } else {
            updateDrawables(false, getText().toString().length() > 0);
        }
    }
    
    /**
     * updateDrawables 设置显示图标
     * @param leftVisible 右侧删除图标是否显示
     * @param topVisible 左侧是否显示上侧图标（否则显示左侧图标）
     */
    protected void updateDrawables(boolean leftVisible, boolean topVisible){
        // The first flag puts clearDrawable in the right slot. The second picks topDrawable
        // instead of leftDrawable for the left slot. The top slot is always emptied and the
        // current bottom drawable is kept.
        setCompoundDrawables(
                topVisible? topDrawable : leftDrawable,
                null,
                leftVisible? clearDrawable : null,
                getCompoundDrawables()[3]
        );
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // This runs on every change, including setText while unfocused, so text set from code also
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
    public void startShakeAnimation() {
        this.startAnimation(createShakeAnimation(5));
    }
    
    /**
     * 晃动动画
     * 
     * @param counts 1秒钟晃动多少下
     * @return Animation
     */
    public static Animation createShakeAnimation(int counts) {
        // The view moves from 0 to 10 px along x. CycleInterpolator follows a sine, so it swings
        // between -10 and +10 px counts times within 1000 ms and ends back at 0.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }
}
