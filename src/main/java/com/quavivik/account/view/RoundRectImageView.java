/*
 * An ImageView that draws bitmap images clipped to a rounded rectangle, with an optional colored
 * frame around them. Corner length, frame width and frame color come from XML attributes or
 * setRoundFrameColor. onDraw paints a black rounded mask into an offscreen layer and switches the
 * bitmap's own paint to SRC_IN, so the superclass draw keeps only the pixels inside the mask. It
 * then strokes the frame and restores the paint. Drawables that aren't bitmaps are drawn
 * unchanged.
 */
package com.quavivik.account.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.quavivik.account.R;

/**
 * @description RoundRectImageView 自定义支持圆角的图片控件
 */
public class RoundRectImageView extends ImageView {

    /**
     * Marks the corner length as unset and is the default frame color; as an ARGB int, -1 is
     * opaque white.
     */
    private static final int DEFAULT_VALUE = -1;

    /**
     * Reused on every draw: set to the padded bounds, then shrunk and grown in place.
     */
    protected final RectF roundRect = new RectF();

    private final PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

    /**
     * At -1 the corner radii follow the rect's own width and height, which rounds the whole image.
     */
    private int roundCornerLength = DEFAULT_VALUE;
    private int roundFrameColor = DEFAULT_VALUE;
    private int roundFrameWidth = 0; // 增加边框

    /**
     * Without attributes, all three settings keep their defaults.
     */
    public RoundRectImageView(Context context) {
        super(context);
    }

    public RoundRectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initAttributes(context, attrs, 0);
    }

    public RoundRectImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initAttributes(context, attrs, defStyle);
    }

    public void setRoundFrameColor(int roundFrameColor) {
        this.roundFrameColor = roundFrameColor;
        invalidate();
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundRectImageView, defStyle, 0);
        if (typedArray == null) {
            return;
        }

        // Walks only the attributes actually present, so the others keep their defaults.
        for (int i = typedArray.getIndexCount() - 1; i >= 0; i--) {
            int attr = typedArray.getIndex(i);
            if (attr == R.styleable.RoundRectImageView_roundCornerLength) {
                this.roundCornerLength = typedArray.getDimensionPixelSize(attr, this.roundCornerLength);
            } else if (attr == R.styleable.RoundRectImageView_roundFrameWidth) {
                this.roundFrameWidth = typedArray.getDimensionPixelSize(attr, this.roundFrameWidth);
            } else if (attr == R.styleable.RoundRectImageView_roundFrameColor) {
                this.roundFrameColor = typedArray.getColor(attr, this.roundFrameColor);
            }
        }

        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = this.getDrawable();
        if (!(drawable instanceof BitmapDrawable)) {
            super.onDraw(canvas);
            return;
        }

        BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
        Paint paint = bitmapDrawable.getPaint();
        if (paint == null) {
            super.onDraw(canvas);
            return;
        }

        // 原始状态
        int textColor = paint.getColor();
        // This paint belongs to the BitmapDrawable and is used when it draws, so its color,
        // xfermode and anti-alias flag are saved here and put back at the end.
        Xfermode xfermode = paint.getXfermode();
        boolean antiAlias = paint.isAntiAlias();

        // 1.先创建透明的遮罩层
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getWidth() - getPaddingRight();
        int bottom = getHeight() - getPaddingBottom();
        this.roundRect.set(left, top, right, bottom);

        // The offscreen layer confines SRC_IN to the mask drawn into it, instead of blending with
        // the pixels already on the view.
        canvas.saveLayer(this.roundRect, null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
                | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                | Canvas.CLIP_TO_LAYER_SAVE_FLAG);

        // 圆形边框混合模式：PorterDuffXfermode([SRC_IN])
        int inset = roundFrameWidth;
        // The image area shrinks by the frame width on every side so the frame can surround it.
        this.roundRect.inset(inset, inset);

        // Example: with a corner of 20 px and a frame of 4 px, the mask radius is 20 - 8 = 12.
        // With no frame, it is the corner length itself.
        int clipOffset = roundCornerLength - inset * 2;
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);

        float clipRadiusH = roundCornerLength == DEFAULT_VALUE ? roundRect.width() : clipOffset;
        float clipRadiusV = roundCornerLength == DEFAULT_VALUE ? roundRect.height() : clipOffset;
        canvas.drawRoundRect(this.roundRect, clipRadiusH, clipRadiusV, paint);

        // 2.显示遮罩数据，再改xfermode
        paint.setXfermode(this.xfermode);

        // 3.调用父类画图，应用混合模式
        try {
            // Drawing now goes through the paint set to SRC_IN, so only pixels over the black mask
            // remain. A failure is printed and the method continues, so the paint and the layer
            // are still restored.
            super.onDraw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 4.绘制圆角边框
        if (roundFrameWidth > 0) {
            float strokeWidth = paint.getStrokeWidth();
            Paint.Style style = paint.getStyle();

            // Example: a 4 px frame gives an offset of 2. The rect grows back by 2, so a 4 px
            // stroke centered on it covers exactly the 4 px band removed by the inset. The radii
            // grow by the frame width to follow the outer curve.
            int offset = inset / 2;
            this.roundRect.inset(-offset, -offset);
            this.drawRoundFrame(canvas, roundRect, clipRadiusH + inset, clipRadiusV + inset, paint);

            // drawRoundFrame changed the width and style on this shared paint, so both are put
            // back.
            paint.setStrokeWidth(strokeWidth);
            paint.setStyle(style);
        }

        // 5.恢复状态
        paint.setXfermode(xfermode);
        // The saved color and anti-alias flag return to the paint before the layer is merged back
        // onto the canvas by restore.
        paint.setColor(textColor);
        paint.setAntiAlias(antiAlias);

        canvas.restore();
    }

    private void drawRoundFrame(Canvas canvas, RectF roundRect, float rx, float ry, Paint paint) {
        // The xfermode is cleared so the frame is painted normally over the image instead of being
        // masked.
        paint.setXfermode(null);
        paint.setColor(roundFrameColor);
        paint.setStrokeWidth(roundFrameWidth);
        paint.setStyle(Paint.Style.STROKE);

        canvas.drawRoundRect(roundRect, rx, ry, paint);
    }
}
