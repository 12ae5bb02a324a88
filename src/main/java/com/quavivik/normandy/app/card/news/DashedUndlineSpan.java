/*
 * Underline span that also sets the paint's colour to the given value and applies a dashed path
 * effect.
 */
package com.quavivik.normandy.app.card.news;

import android.graphics.DashPathEffect;
import android.graphics.PathEffect;
import android.text.TextPaint;
import android.text.style.UnderlineSpan;

public class DashedUndlineSpan extends UnderlineSpan {

    private int color;

    public DashedUndlineSpan(int color) {
        super();
        this.color = color;

    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);

        ds.setColor(this.color);
        // Alternating 4-unit dashes and gaps, with the pattern offset by 3.
        PathEffect myEffect = new DashPathEffect(new float[] {4.0F, 4.0F, 4.0F, 4.0F}, 3.0F);
        ds.setPathEffect(myEffect);
    }

}
