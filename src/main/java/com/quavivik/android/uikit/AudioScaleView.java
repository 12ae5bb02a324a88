/*
 * Draws a rounded rectangle whose width grows from zero to the full view width, or shrinks back to
 * zero, over a given duration. startExpand or startShrink records the direction and starts a
 * ProcessTaskUtil task with this view as its callback. Each onProgress call turns count/duration
 * into a width and requests a redraw. onDraw then paints the rectangle at that width using the set
 * color and corner radius.
 */
package com.quavivik.android.uikit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.quavivik.android.uikit.util.ProcessTaskUtil;

/**
 * 音频录制时或者播放是音量放大缩小
 */

public class AudioScaleView extends View implements ProcessTaskUtil.TaskCallback{
    private float rectWidth;
    private int rectColor;
    private float radius;
    private Paint paint;
    private long duration;
    ProcessTaskUtil taskUtil;
    private ScaleType scaleType;
    enum ScaleType{
        EXPAND, SHRINK
    }

    public AudioScaleView(Context context) {
        this(context, null);
    }

    public AudioScaleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioScaleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        taskUtil = ProcessTaskUtil.newInstance();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(rectColor);
        RectF rectF = new RectF(0, 0, rectWidth, getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
    }

    /**
     * 设置矩形颜色
     */
    public void setRectColor(int rectColor) {
        this.rectColor = rectColor;
    }

    /**
     * 设置圆角矩形的角弧度
     */
    public void setRadius(float radius) {
        this.radius = radius;
    }

    /**
     * 开始扩展矩形
     */
    public synchronized void startExpand(long duration){
        scaleType = ScaleType.EXPAND;
        this.duration = duration;
        taskUtil.start(this, this.duration);
    }

    /**
     * 开始收缩矩形
     */
    public synchronized void startShrink(long duration){
        scaleType = ScaleType.SHRINK;
        this.duration = duration;
        taskUtil.start(this, this.duration);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onProgress(long count, long duration) {
        // Example: a count of 250 with a duration of 1000 gives 0.25, so expanding draws a quarter
        // of the width and shrinking draws three quarters; any progress past 1 is clamped.
        float progress = (float)count/duration;
        if(ScaleType.EXPAND == scaleType) {
            rectWidth = getWidth() * Math.min(progress, 1F);
        }else if(ScaleType.SHRINK == scaleType){
            rectWidth = getWidth() * (1 - Math.min(progress, 1F));
        }
        // postInvalidate rather than invalidate, so the redraw request is valid from whatever
        // thread runs the task callback.
        postInvalidate();
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onCancel() {

    }
}
