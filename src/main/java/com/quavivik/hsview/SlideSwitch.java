/*
 * Draws a two-state switch as a rounded track and a circular thumb, and flips state on its own
 * clicks. setState only stores the state and redraws. onClick flips it through setState and then
 * calls onOpen or onClose according to the new value. The default size comes from onMeasure, and
 * everything drawn scales with the view's height.
 */
package com.quavivik.hsview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch: a rounded track (green when on, grey when off) with a round thumb at its
 * right or left end. A tap flips it and tells the listener.
 */
public class SlideSwitch extends View implements View.OnClickListener {

    public interface SlideListener {
        void onOpen();

        void onClose();
    }

    private static final int COLOR_ON = Color.rgb(0x4C, 0xAF, 0x50);
    private static final int COLOR_OFF = Color.rgb(0xBD, 0xBD, 0xBD);

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean isOpen;
    private SlideListener listener;

    public SlideSwitch(Context context) {
        this(context, null);
    }

    public SlideSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view handles its own clicks, so a later setOnClickListener from outside replaces the
        // toggling.
        setOnClickListener(this);
    }

    public void setSlideListener(SlideListener listener) {
        this.listener = listener;
    }

    /** Sets the switch without telling the listener. */
    public void setState(boolean isOpen) {
        this.isOpen = isOpen;
        invalidate();
    }

    public boolean isOpen() {
        return isOpen;
    }

    @Override
    public void onClick(View v) {
        // The state changes before the listener runs, so isOpen() already returns the new value
        // inside the callback.
        setState(!isOpen);
        if (listener != null) {
            if (isOpen) {
                listener.onOpen();
            } else {
                listener.onClose();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // The default size is 48x28 dp, which is 96x56 px at density 2. resolveSize lets the
        // parent's limits override it.
        setMeasuredDimension(resolveSize((int) (48 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = getHeight();
        // A corner radius of half the height makes both ends of the track semicircles.
        float radius = height / 2;
        track.set(0, 0, getWidth(), height);
        paint.setColor(isOpen ? COLOR_ON : COLOR_OFF);
        canvas.drawRoundRect(track, radius, radius, paint);
        paint.setColor(Color.WHITE);
        // With a height of 56, the thumb radius is 28 - 5.6 = 22.4, leaving a ring of track colour
        // around it.
        float inset = height / 10;
        float thumbX = isOpen ? getWidth() - radius : radius;
        canvas.drawCircle(thumbX, radius, radius - inset, paint);
    }
}
