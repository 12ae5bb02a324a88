/*
 * Forwards every possible result point it receives to the ViewfinderView given at construction,
 * unchanged.
 */
package app.core;

import com.quavivik.zxing.view.ViewfinderView;

/**
 * 寻获回调
 */
public final class ViewfinderCallback implements ResultPointCallback {

    private final ViewfinderView viewfinderView;

    public ViewfinderCallback(ViewfinderView viewfinderView) {
        this.viewfinderView = viewfinderView;
    }

    @Override
    public void foundPossibleResultPoint(ResultPoint point) {
        viewfinderView.foundPossibleResultPoint(point);
    }
}
