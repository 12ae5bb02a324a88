/*
 * Foreground color span whose alpha can be changed after construction: drawing paints the base
 * color at the current alpha, and the alpha is parceled after the parent's fields.
 */
package com.quavivik.normandy.util;

import android.graphics.Color;
import android.os.Parcel;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;

public class AlphaForegroundColorSpan extends ForegroundColorSpan {

    private float alpha;


    public AlphaForegroundColorSpan(int color) {
        super(color);
    }

    public AlphaForegroundColorSpan(Parcel src) {
        super(src);
        // Reads the float after the parent's data, the same order writeToParcel writes them.
        alpha = src.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeFloat(alpha);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(computeColor());
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public float getAlpha() {
        return this.alpha;
    }

    private int computeColor() {
        int color = getForegroundColor();
        // The fraction is scaled by 255 and truncated, so 0.5 gives 127; the base color's own
        // alpha is dropped. The field starts at 0, so text is transparent until setAlpha runs.
        int alphaInt = (int) (alpha * 255);
        return Color.argb(alphaInt, Color.red(color), Color.green(color), Color.blue(color));
    }
}
