/*
 * Gives ViewPager pages a scroll effect. Pages more than one page width off-centre are hidden.
 * Pages within that range are shifted slightly sideways, and their alpha moves between 0.8 and 1
 * as they move away from the centre, without any scaling.
 */
package com.quavivik.normandy.app.circle.input.zoom;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Fades neighbouring pages and shifts them slightly while scrolling.
 */
public class FadePageTransformer implements ViewPager.PageTransformer {
    private static float minScale = 0.95f;
    private static float minAlpha = 0.8f;

    @Override
    public void transformPage(View page, float position) {
        int w = page.getWidth();
        int h = page.getHeight();
        if (position < -1) {
            page.setAlpha(0f);
        } else if (position <= 1) {
            // scaleFactor stays within 0.95 to 1 and only drives alpha and shift. At position 0.02
            // it is 0.98, giving alpha 0.8 + (0.03/0.05) × 0.2 = 0.92; at position 0.5 it clamps
            // to 0.95, giving alpha 0.8.
            float scaleFactor = Math.max(minScale, 1 - Math.abs(position));
            float transX = h * (1 - scaleFactor) / 6f;
            float transY = w * (1 - scaleFactor) / 6f;
            if (position < 0) {
                // On a 1080×1920 page at scaleFactor 0.95, transX = 1920 × 0.05 / 6 = 16 and
                // transY = 1080 × 0.05 / 6 = 9, so a left-hand page moves 9 − 16/6 ≈ 6.3 px.
                page.setTranslationX(transY-transX / 6f);
            } else {
                page.setTranslationX(-transY+transX / 6f);
            }
            page.setAlpha(minAlpha + (scaleFactor - minScale) / (1 - minScale) * (1 - minAlpha));
        } else {
            page.setAlpha(0f);
        }
    }
}
