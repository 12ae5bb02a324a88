/*
 * Text field that shows a clear icon on the right while it has text, and erases the text when that
 * icon is tapped. It also swaps its left icon: the drawable first set on top appears on the left
 * whenever there is text, and the original left drawable appears otherwise. init captures the XML
 * drawables and registers the field as its own text watcher, and focus and text changes then
 * redraw through updateDrawables. A static shake animation is also provided.
 */
package com.quavivik.android.uikit.edittext;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.TextView;

import com.quavivik.android.uikit.R;

public class ClearEditText extends EditText implements TextWatcher
{

    private Drawable clearDrawable;
    private Drawable leftDrawable;
    private Drawable topDrawable;

    public ClearEditText(Context context)
    {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs)
    {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init()
    {
        // The right drawable from XML is reused as the clear icon, falling back to the bundled
        // delete icon. Bounds are set here because setCompoundDrawables, unlike its
        // intrinsic-bounds variant, draws with the bounds the drawable already has.
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null)
        {
            clearDrawable = getResources().getDrawable(R.drawable.btn_delete);
        }
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(),
                clearDrawable.getIntrinsicHeight());

        leftDrawable = getCompoundDrawables()[0];
        if (null != leftDrawable)
        {
            leftDrawable.setBounds(0, 0, leftDrawable.getIntrinsicWidth(), leftDrawable.getIntrinsicHeight());
        }

        topDrawable = getCompoundDrawables()[1];
        if (null != topDrawable)
        {
            topDrawable.setBounds(0, 0, topDrawable.getIntrinsicWidth(), topDrawable.getIntrinsicHeight());
        }

        // Starts with no clear icon. updateDrawables always leaves the top slot empty, so the top
        // drawable only ever shows on the left.
        updateDrawables(false, false);
        addTextChangedListener(this);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type)
    {
        super.setText(text, type);
        // Puts the cursor at the end of any non-empty text that is set in code.
        if (!TextUtils.isEmpty(text))
            setSelection(text.length());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {

        if (event.getAction() == MotionEvent.ACTION_UP)
        {

            if (getCompoundDrawables()[2] != null)
            {

                // The hit zone runs from where the right padding area starts to the inner edge of
                // the view's own right padding. For example, width 400, paddingRight 10 and
                // totalPaddingRight 50 accept x between 350 and 390.
                boolean tappedX = event.getX() > (getWidth() - getTotalPaddingRight())
                        && (event.getX() < ((getWidth() - getPaddingRight())));

                if (tappedX)
                {
                    // Clearing the text triggers onTextChanged, which hides the icon; the event is
                    // still passed to super below.
                    setText("");
                }
            }
        }

        return super.onTouchEvent(event);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect)
    {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused)
        {
            updateDrawables(getText().toString().length() > 0, getText().toString().length() > 0);
        }
        else
        {
            // Losing focus hides the clear icon, but the choice of left icon still follows whether
            // there is text.
            updateDrawables(false, getText().toString().length() > 0);
        }
    }

    /**
     * @param isRightClear true 显示右边的叉叉，false 不显示
     * @param isLeftClear  true 左边显示上方的图标，false 左边显示原来的左侧图标
     */
    protected void updateDrawables(boolean isRightClear, boolean isLeftClear)
    {
        Drawable clearDraw = (isRightClear) ? clearDrawable : null;
        setCompoundDrawables(isLeftClear ? topDrawable : leftDrawable, null, clearDraw, getCompoundDrawables()[3]);
    }

    /**
     * 当 ClearEditText内容改变的时候 清空按钮出现
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // This method also overrides TextView's own onTextChanged, which can run during the
        // superclass constructor before init assigns clearDrawable.
        if (clearDrawable == null)
            return;
        updateDrawables(s.toString().length() > 0, s.toString().length() > 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after)
    {
    }

    @Override
    public void afterTextChanged(Editable s)
    {
    }

    /**
     * 设置晃动动画
     */
    public void shake()
    {
        this.startAnimation(createShakeAnimation(5));
    }

    /**
     * 晃动动画
     *
     * @param counts 1秒钟晃动多少下
     */
    public static Animation createShakeAnimation(int counts)
    {
        // Moves up to 10 pixels along x. CycleInterpolator maps time to a sine wave, so the offset
        // swings between -10 and +10, counts times within the 1000ms duration.
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }

}
