/*
 * Reports its width as the gap plus the drawable's width. It draws the drawable so that the
 * drawable's middle meets the middle of the text's ascent and descent.
 */
package app.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * A drawable in a line of text, centred on the text's height, with a gap (in dp) on its left.
 */
public class CenteredDrawableSpan extends ImageSpan {

    private final int marginLeft;

    public CenteredDrawableSpan(Context context, int drawableRes, int marginLeftDp) {
        super(context, drawableRes);
        this.marginLeft = DisplayUtils.dip2px(context, marginLeftDp);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // fm is left unchanged, so the line height comes from the text alone.
        return marginLeft + getDrawable().getBounds().right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Example: with ascent -40, descent 10, baseline 100 and a drawable 30 high, the text
        // middle is 100 - 15 = 85, so the drawable's top goes to 70.
        int transY = y + (fm.descent + fm.ascent) / 2 - drawable.getBounds().bottom / 2;
        // save and restore keep the translation from reaching later drawing.
        canvas.save();
        canvas.translate(x + marginLeft, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
