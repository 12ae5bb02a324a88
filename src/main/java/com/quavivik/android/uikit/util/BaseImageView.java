/*
 * Draws an ImageView's drawable through a mask supplied by a subclass. On each rebuild, the
 * drawable is rendered into an offscreen bitmap the size of the view. The bitmap from createMask
 * is then drawn over it with DST_IN, so the drawable's alpha is scaled by the mask's alpha, and
 * the result is drawn to the view's canvas. The masked bitmap is held weakly and reused across
 * draws until invalidate drops it or the garbage collector frees it.
 */
package com.quavivik.android.uikit.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * base自定义IterminalImageView 控件类，负责提供模版和相关工具方法.
 */
public abstract class BaseImageView extends ImageView {

    /**
     * 日志TAG.
     */
    private static final String TAG = BaseImageView.class.getSimpleName();

    /**
     * 图像切割模式.
     */
    private static final Xfermode XFERMODE = new PorterDuffXfermode(
            PorterDuff.Mode.DST_IN);

    /**
     * 图像切割所需的遮罩图片.
     */
    private Bitmap maskBitmap;

    /**
     * 图像缓存,原始图像经过遮罩处理后生成的图像,调用 invalidate 时清除.
     */
    private WeakReference<Bitmap> cachedBitmap;

    /**
     * 图像处理所需的画笔，图像 UI 组件初始化后不再改变.
     */
    private Paint paint;

    /**
     * 当前上下文对象.
     */
    protected Context context;

    /**
     * 直接通过代码创建图像 UI 组件时调用此构造函数.
     * @param context 当前上下文对象.
     */
    public BaseImageView(final Context context) {
        super(context);
        init(context);
    }

    /**
     * 通过 XML 加载图像 UI 组件时调用.
     * @param context 当前上下文对象.
     * @param attrs 该自定义UI的相关参数.
     */
    public BaseImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 通过系统内建样式加载图像 UI 组件时调用.
     *
     * @param context 当前上下文对象.
     * @param attrs 该自定义UI的相关参数.
     * @param defStyle 默认样式.
     */
    public BaseImageView(final Context context, final AttributeSet attrs,
            final int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * 初始化遮罩画笔.
     * @param context 当前上下文.
     */
    private void init(final Context context) {
        this.context = context;
        // One paint serves both the mask pass and the final draw; onDraw switches its xfermode
        // between them.
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    public void invalidate() {
        // Dropping the cached result makes the next onDraw rebuild it from the current drawable
        // and a fresh mask.
        this.cachedBitmap = null;
        super.invalidate();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(final Canvas canvas) {

        // In the layout editor the masking path is skipped and plain ImageView drawing is used.
        if (!this.isInEditMode()) {

            // The layer spans the whole view and is popped by restoreToCount in the finally block,
            // so every exit, including the early return and caught errors, keeps the canvas save
            // stack balanced.
            final int saved = canvas.saveLayer(0, 0, this.getWidth(), this.getHeight(),
                    null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
                            | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                            | Canvas.CLIP_TO_LAYER_SAVE_FLAG);

            try {
                Bitmap croppedBitmap = null;

                if (this.cachedBitmap != null) {
                    // The weak reference may already have been cleared by the garbage collector,
                    // leaving null here.
                    croppedBitmap = this.cachedBitmap.get();
                }

                // Rebuild when nothing is cached or the cached bitmap was recycled; with no
                // drawable, croppedBitmap stays null and nothing is drawn.
                if (croppedBitmap == null || croppedBitmap.isRecycled()) {

                    final Drawable drawable = this.getDrawable();

                    if (drawable != null) {

                        // Sized to the view, so a zero width or height makes createBitmap throw;
                        // that is caught below and logged.
                        croppedBitmap = Bitmap.createBitmap(this.getWidth(), this.getHeight(),
                                Bitmap.Config.ARGB_8888);
                        final Canvas tempCanvas = new Canvas(croppedBitmap);
                        drawable.setBounds(0, 0, this.getWidth(), this.getHeight());
                        drawable.draw(tempCanvas);

                        // The mask is requested on every rebuild, so a subclass can return a
                        // different shape after each invalidate.
                        this.maskBitmap = this.createMask();

                        // Reset discards settings from the previous final draw, and bitmap
                        // filtering is turned off for the mask pass.
                        this.paint.reset();
                        this.paint.setFilterBitmap(false);
                        this.paint.setXfermode(XFERMODE);
                        // DST_IN keeps each drawable pixel in proportion to the mask pixel's
                        // alpha, e.g. mask alpha 0 clears it and 255 keeps it; the mask is drawn
                        // unscaled at the top-left corner.
                        tempCanvas.drawBitmap(this.maskBitmap, 0, 0, this.paint);
                        this.cachedBitmap = new WeakReference<Bitmap>(croppedBitmap);
                    }
                }

                if (croppedBitmap == null) {
                    return;
                }

                // The xfermode must be cleared here, or DST_IN would also be applied when drawing
                // onto the view's layer.
                this.paint.setXfermode(null);
                canvas.drawBitmap(croppedBitmap, 0, 0, this.paint);

            } catch (final java.lang.Exception e) {
                System.gc();
                // The frame is left empty and the error is logged with the view id; the next draw
                // tries again.
                Log.e(TAG, String.format("Failed to draw, Id :: %s. Error occurred :: %s",
                        this.getId(), e.toString()));
            } catch (final OutOfMemoryError e) {
                // Running out of memory, e.g. while allocating the view-sized bitmap, is swallowed
                // without logging, and the frame stays empty.
                System.gc();
            } finally {
                canvas.restoreToCount(saved);
            }
        } else {
            super.onDraw(canvas);
        }
    }

    /**
     * 创建遮罩图片.
     * 在绘制期间被调用，用来自定义图像 UI 组件的样式.
     * @return 遮罩.
     */
    public abstract Bitmap createMask();
}
