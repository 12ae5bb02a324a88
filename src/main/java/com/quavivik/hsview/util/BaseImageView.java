/*
 * Draws its drawable cut to the shape of a subclass's mask. The drawable is rendered into a
 * view-sized bitmap and the mask is composited onto it with DST_IN. The result is cached weakly
 * and drawn each frame until invalidate() drops it.
 */
package com.quavivik.hsview.util;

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
 * 基本的遮罩图片类
 *
 */
public abstract class BaseImageView extends ImageView
{
    private static final String LOG_TAG = BaseImageView.class.getSimpleName();

    protected Context mContext;

    private static final Xfermode DST_IN_MODE = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

    /**
     * Weak so the masked bitmap can be reclaimed under memory pressure; onDraw then rebuilds it.
     */
    private WeakReference<Bitmap> mCachedBitmap;
    private Bitmap mMaskBitmap;

    private Paint mPaint;

    public BaseImageView(Context context)
    {
        super(context);
        init(context);
    }

    public BaseImageView(Context context, AttributeSet attrs)
    {
         super(context, attrs);
         init(context);
    }

    public BaseImageView(Context context, AttributeSet attrs, int defStyle)
    {
         super(context, attrs, defStyle);
         init(context);
    }

    /**
     * 初始化
     */
    private void init(Context context)
    {
        mContext = context;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    public void invalidate()
    {
        // Clearing here forces a rebuild on the next draw, so a new drawable or size takes effect;
        // it also means createMask runs again after every invalidate.
        mCachedBitmap = null;
        super.invalidate();
    }

    /**
     * Drawn at 0,0 with DST_IN, so only its alpha counts: each covered pixel keeps its colour with
     * alpha multiplied by the mask's alpha, e.g. mask alpha 0 erases it.
     */
    public abstract Bitmap createMask();

    /**
     * 进行遮罩处理
     */
    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas)
    {
        if(isInEditMode())
        {
            super.onDraw(canvas);
        }
        else
        {
            // The offscreen layer keeps the compositing apart from what is already on the canvas;
            // finally restores it on every path, including the early return.
            final int saveCount = canvas.saveLayer(0.f, 0.f, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
            try
            {
                Bitmap cBmp = null;
                if (mCachedBitmap != null)
                {
                    cBmp = mCachedBitmap.get();
                }
                if (null == cBmp || cBmp.isRecycled())
                {
                    final Drawable drawable = getDrawable();
                    if (drawable != null)
                    {
                        // A zero width or height makes createBitmap throw, which the catch below
                        // logs; nothing is drawn.
                        cBmp = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                        final Canvas tCanvas = new Canvas(cBmp);
                        drawable.setBounds(0, 0, getWidth(), getHeight());
                        drawable.draw(tCanvas);
                        mMaskBitmap = createMask();
                        // The paint is shared with the final draw, which is why its xfermode is
                        // cleared again below.
                        mPaint.reset();
                        mPaint.setFilterBitmap(false);
                        mPaint.setXfermode(DST_IN_MODE);
                        tCanvas.drawBitmap(mMaskBitmap, 0.f, 0.f, mPaint);
                        mCachedBitmap = new WeakReference<Bitmap>(cBmp);
                    }
                }
                if(cBmp == null)
                {
                    // With no drawable and no cached bitmap, nothing is drawn.
                    return;
                }

                mPaint.setXfermode(null);
                canvas.drawBitmap(cBmp, 0.f, 0.f, mPaint);
            }
            catch (Exception e)
            {
                System.gc();
                Log.e(LOG_TAG, String.format("Failed to draw, Id :: %s. Error occurred :: %s", getId(), e.toString()));
            }
            catch (OutOfMemoryError error)
            {
                // On out-of-memory the frame is skipped without logging.
                System.gc();
            }
            finally
            {
                canvas.restoreToCount(saveCount);
            }
        }
    }
}
