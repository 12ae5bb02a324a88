/*
 * Scroller whose five-argument startScroll multiplies the requested duration by an adjustable
 * factor before passing it on. The factor starts at 1, which leaves durations unchanged.
 */
package app.core;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class DurationScaleScroller extends Scroller {

    private double scaleFactor = 1;

    public DurationScaleScroller(Context context) {
        super(context);
    }

    public DurationScaleScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setScaleFactor(double scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The product is truncated to int: 250 ms with factor 1.5 gives 375 ms.
        super.startScroll(startX, startY, dx, dy, (int) (duration * scaleFactor));
    }
}
