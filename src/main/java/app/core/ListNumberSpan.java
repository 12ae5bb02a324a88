/*
 * Reserves a margin wide enough for the mark and draws the mark in it on the item's first line.
 */
package app.core;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;

/**
 * The mark before an item of an HTML list: "n." for the n-th item of an ordered list, a bullet for
 * an item of an unordered one (number -1).
 */
public class ListNumberSpan implements LeadingMarginSpan {

    private static final String BULLET = "\u2022";
    private static final int GAP = 8;

    private final int number;

    public ListNumberSpan(int number) {
        this.number = number;
    }

    private String mark() {
        // Any number of 0 or below gives the bullet, not only -1.
        return number > 0 ? number + "." : BULLET;
    }

    @Override
    public int getLeadingMargin(boolean first) {
        // Measured with a fresh Paint at its default text size, not with the drawing paint.
        // Example: if "12." measures 14 px, the margin is 14*2+8 = 36 px. Every line of the item
        // gets the same margin.
        return (int) (new Paint().measureText(mark()) * 2) + GAP;
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom,
                                  CharSequence text, int start, int end, boolean first, Layout layout) {
        // The mark goes on the first line of the item only.
        if (((Spanned) text).getSpanStart(this) == start) {
            // Drawn at the margin's left edge x on the first line's baseline, with the text's own
            // paint.
            c.drawText(mark(), x, baseline, p);
        }
    }
}
