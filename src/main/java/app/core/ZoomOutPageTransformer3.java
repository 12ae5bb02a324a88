/*
 * Scales each page by 1 plus its distance from the centre and fades it to match, so a page at
 * position -0.5 is drawn at 1.5 times size with alpha 0.5; pages more than one position away are
 * fully transparent.
 */
package app.core;

import android.view.View;

public class ZoomOutPageTransformer3 extends PageTransformerBase {

    @Override
    protected void transformPage(View view, float position) {
        float scale = 1.0f + Math.abs(position);
        ViewProperties.setScaleX(view, scale);
        ViewProperties.setScaleY(view, scale);

        ViewProperties.setPivotX(view, view.getWidth() * 0.5f);
        ViewProperties.setPivotY(view, view.getWidth() * 0.5f);

        if (position < -1.0f || position > 1.0f) {
            ViewProperties.setAlpha(view, 0.0f);
        } else {
            ViewProperties.setAlpha(view, 1.0f - (scale - 1));
        }

        // Pages nearly off the left edge are also shifted by their position times the page width.
        if(position < -0.9){
            ViewProperties.setTranslationX(view, view.getWidth() * position);
        }
    }
}
