/*
 * Each setter writes one property of the View directly, which changes how the view is drawn but
 * not its layout bounds. Scale applies around the pivot, which defaults to the view's centre.
 */
package app.core;

import android.view.View;

/**
 * Sets a view's alpha, scale, pivot and translation.
 */
public class ViewTransforms {

    public static void setAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }

    public static void setScaleX(View view, float scaleX) {
        view.setScaleX(scaleX);
    }

    public static void setScaleY(View view, float scaleY) {
        view.setScaleY(scaleY);
    }

    public static void setPivotX(View view, float pivotX) {
        view.setPivotX(pivotX);
    }

    public static void setPivotY(View view, float pivotY) {
        view.setPivotY(pivotY);
    }

    public static void setTranslationX(View view, float translationX) {
        view.setTranslationX(translationX);
    }

    public static void setTranslationY(View view, float translationY) {
        view.setTranslationY(translationY);
    }

    /**
     * The only getter; it reads back the offset that setTranslationY wrote.
     */
    public static float getTranslationY(View view) {
        return view.getTranslationY();
    }
}
