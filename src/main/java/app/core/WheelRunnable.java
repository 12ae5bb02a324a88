/*
 * A Runnable that, when run, passes the value of wheelView.ˏ() to wheelView.ˋ.ॱ.
 */
package app.core;

import com.bigkoo.pickerview.lib.WheelView;

public final class WheelRunnable implements Runnable {

    final WheelView wheelView;

    public WheelRunnable (WheelView wheelView) {
        this.wheelView = wheelView;
    }

    @Override
    public final void run () {
        wheelView.ˋ.ॱ(wheelView.ˏ());
    }
}
