/*
 * Gets a scroll offset in pixels with its maximum; 300 of 1200 is a quarter of the way.
 */
package app.core;

/**
 * Told how far a list has scrolled, in pixels.
 */
public interface OnValueChangedListener {

    void onScrollChanged(int newValue, int maxValue, boolean isAutoScroll);
}
