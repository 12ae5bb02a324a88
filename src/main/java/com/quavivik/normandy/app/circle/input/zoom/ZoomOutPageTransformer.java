/*
 * Gives ViewPager pages a zoom-out effect. Pages within one page width of centre shrink toward 85%
 * and fade toward half opacity as they move away, with a horizontal shift. Pages farther out are
 * hidden. ZoomImageActivity installs it on its pager.
 */
package com.quavivik.normandy.app.circle.input.zoom;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
    private static float minScale = 0.85f;
    private static float minAlpha = 0.5f;

    @Override
    public void transformPage(View page, float position) {
        int w = page.getWidth();
        int h = page.getHeight();
        if (position < -1) { // [-Infinity,-1)
            page.setAlpha(0f);
        } else if (position <= 1) { // [-1,1]
            // Example: position −0.1 gives scale 0.9 and alpha 0.5 + (0.05/0.15) × 0.5 ≈ 0.67. On
            // a 1080×1920 page, transX = 1920 × 0.1 / 2 = 96 and transY = 1080 × 0.1 / 2 = 54, so
            // the page moves 54 − 48 = 6 px.
            float scaleFactor = Math.max(minScale, 1 - Math.abs(position));
            float transX = h * (1 - scaleFactor) / 2f;
            float transY = w * (1 - scaleFactor) / 2f;
            if (position < 0) {
                page.setTranslationX(transY-transX / 2f);
            } else {
                page.setTranslationX(-transY+transX / 2f);
            }
            page.setScaleX(scaleFactor);
            page.setScaleY(scaleFactor);
            page.setAlpha(minAlpha + (scaleFactor - minScale) / (1 - minScale) * (1 - minAlpha));
        } else { // (1, +Infinity]
            page.setAlpha(0f);
        }
    }
}
