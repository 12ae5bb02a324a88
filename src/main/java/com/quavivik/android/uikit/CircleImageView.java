/*
 * ImageView that supplies BaseImageView, through its createMask override, a black filled oval the
 * size of the view; the oval is a circle when width equals height.
 */
package com.quavivik.android.uikit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.quavivik.android.uikit.util.BaseImageView;

/**
 * 圆形显示头像的ImageView
 */

public class CircleImageView extends BaseImageView{
    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 建立圆形的mask bitmap
     */
    public static Bitmap createCircleBitmap(int externalWidth, int externalHeight) {
        // ARGB_8888 keeps an alpha channel, so pixels outside the oval stay fully transparent and
        // only the oval is opaque.
        Bitmap bitmap = Bitmap.createBitmap(externalWidth, externalHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        RectF rect = new RectF(0, 0, externalWidth, externalHeight);
        canvas.drawOval(rect, paint);
        return bitmap;
    }

    @Override
    public Bitmap createMask() {
        // Uses the current size, so the view must already be laid out; Bitmap.createBitmap throws
        // IllegalArgumentException when the width or height is zero.
        return createCircleBitmap(getWidth(), getHeight());
    }
}
