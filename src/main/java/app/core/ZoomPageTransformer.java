/*
 * Page transformer that scales and shifts pages around their center as they scroll. Pages at
 * negative positions keep full size and move with the scroll. Pages at positive positions shrink
 * toward a 0.5 floor and slide back by a quarter of their offset.
 */
package app.core;

import android.view.View;

/**
 * Page transformer that adds a zooming out effect to pages
 * being scrolled off horizontal view pagers.
 */
public class ZoomPageTransformer  extends PageTransformerBase {


    private static final float DEFAULT_MIN_SCALE = 0.50f;

    @Override
    protected void transformPage(View view, float position) {
        final float height = view.getHeight();
        final float width = view.getWidth();
        // For example, at position 0.4 the scale is 0.6; at 0.8 the raw value 0.2 is clamped up to
        // 0.5; every negative position gives 1.
        final float scaleFactor = atLeast(position < 0 ? 1 :Math.abs(1.0f - position),
                DEFAULT_MIN_SCALE);
        ViewProperties.setScaleX(view, scaleFactor);
        ViewProperties.setScaleY(view, scaleFactor);
        ViewProperties.setPivotX(view, width * 0.5f);
        ViewProperties.setPivotY(view, height * 0.5f);
        // At position 0.4 the page moves by -0.1 of its width; at position -0.3 it moves by -0.3
        // of its width.
        float translationX = position < 0 ? width * position : -width * position * 0.25f;
        ViewProperties.setTranslationX(view,translationX );


    }

    private static final float atLeast(float value, float atLeast) {
        return value < atLeast ? atLeast : value;
    }
}
