/*
 * A TimerTask that moves a WheelView through a fling one tick at a time. The first run clamps the
 * speed to ±2000. Each later tick moves wheelView.ॱᐝ by one hundredth of the speed, clamps a
 * non-looping wheel at its limits, moves the speed 20 closer to zero and sends message 1000. Once
 * the speed is 20 or less, it calls wheelView.ˋ() and sends 2000 instead.
 */
package app.core;

import com.bigkoo.pickerview.lib.WheelView;

import java.util.TimerTask;

public final class WheelFlingTask extends TimerTask {

    final WheelView wheelView;

    final float initialVelocity;

    /**
     * Holds Integer.MAX_VALUE until the first run replaces it with the clamped fling speed.
     */
    float velocity;

    public WheelFlingTask (WheelView paramWheelView, float paramFloat) {
        wheelView = paramWheelView;

        initialVelocity = paramFloat;

        // sentinel: velocity not yet taken from the fling
        velocity = Integer.MAX_VALUE;
    }

    @Override
    public final void run () {
        // First run only: 3500 becomes 2000 and -2500 becomes -2000, and smaller speeds pass
        // unchanged.
        if (velocity == Integer.MAX_VALUE) {
            if (Math.abs(initialVelocity) > 2000.0F) {
                if (initialVelocity > 0.0F) {
                    velocity = 2000.0F;
                } else {
                    velocity = -2000.0F;
                }
            } else {
                velocity = initialVelocity;
            }
        }
        // slow enough: stop the fling and let the wheel settle
        if (Math.abs(velocity) >= 0.0F && Math.abs(velocity) <= 20.0F) {
            wheelView.ˋ();
            wheelView.ॱ.sendEmptyMessage(2000);
            return;
        }
        // A speed of 2000 gives a step of 20 and 150 gives 1, while after truncation any speed
        // whose magnitude is below 100 gives 0.
        int i = (int)(velocity * 10.0F / 1000.0F);
        wheelView.ॱᐝ -= i;

        if (!wheelView.ʻॱ) {
            float f2 = wheelView.ˋॱ * 1.4F;
            float f1 = -wheelView.ʽॱ * f2;
            float f3 = (wheelView.ˎ() - 1 - wheelView.ʽॱ) * f2;
            // Within 0.3·f2 of a limit, that limit becomes the value ॱᐝ held before this tick's
            // step.
            if (wheelView.ॱᐝ - f2 * 0.3D < f1) {
                f1 = wheelView.ॱᐝ + i;
            } else if (wheelView.ॱᐝ + f2 * 0.3D > f3) {
                f3 = wheelView.ॱᐝ + i;
            }
            // bounce back when a non-looping wheel runs past either end
            if (wheelView.ॱᐝ <= f1) {
                // The ±40 set here becomes ±20 after the slowdown below, so the next tick stops
                // the fling without moving again.
                velocity = 40.0F;
                wheelView.ॱᐝ = ((int)f1);
            } else if (wheelView.ॱᐝ >= f3) {
                wheelView.ॱᐝ = ((int)f3);
                velocity = -40.0F;
            }
        }
        // From 2000, the fling moves for 99 ticks and stops on the 100th, while a speed of 30
        // becomes 10 and stops on the next tick.
        if (velocity < 0.0F) {
            velocity += 20.0F;
        } else {
            velocity -= 20.0F;
        }
        wheelView.ॱ.sendEmptyMessage(1000);
    }
}
