/*
 * Drives an animation by calling a ScrollCallback with interpolated progress from a background
 * scheduled executor, about every 33 ms, until the requested duration has passed. start records
 * the start time and replaces any earlier executor; the ticker ends the run by itself once elapsed
 * time exceeds the duration, and stop ends it early. onScroll and the tick-driven onEnd run on the
 * executor thread, not on the caller's.
 */
package app.core;

import android.os.SystemClock;
import android.view.animation.Interpolator;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class TimerAnimator implements Animator2 {
    private final static int DEFAULT_DURATION = 150;
    private static final int FRAME_RATE = 30;
    private Interpolator interpolator;
    /**
     * 1000 / 30 = 33.33, rounded to 33 ms between frames.
     */
    private static final int FRAME_INTERVAL_MS = Math.round(1000.0f / FRAME_RATE);
    /**
     * No-op default so callbacks can be invoked without null checks; setListener ignores null to
     * keep it that way.
     */
    private ScrollCallback listener = new ScrollCallback() {
        @Override
        public void onStart() {

        }

        @Override
        public void onScroll(float progress) {

        }

        @Override
        public void onEnd() {

        }
    };

    public TimerAnimator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    long duration;
    boolean running = false;
    long startTime;
    ScheduledExecutorService executor;

    @Override
    public void start(long duration) {
        // Negative durations fall back to 150 ms; zero is kept as given.
        if (duration >= 0) {
            this.duration = duration;
        } else {
            this.duration = DEFAULT_DURATION;
        }
        running = true;
        listener.onStart();
        startTime = SystemClock.uptimeMillis();
        if (executor != null) {
            // The earlier run's executor is shut down so its ticker stops firing alongside the new
            // one.
            executor.shutdown();
        }
        executor = Executors.newSingleThreadScheduledExecutor();
        executor.scheduleAtFixedRate(ticker, 0, FRAME_INTERVAL_MS, TimeUnit.MILLISECONDS);
    }

    @Override
    public void stop() {
        running = false;
        executor.shutdown();
        listener.onEnd();
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void setListener(ScrollCallback listener) {
        if (listener != null) {
            this.listener = listener;
        }
    }

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            final long now = SystemClock.uptimeMillis();
            final long executedDuration = now - startTime;
            if (executedDuration > duration) {
                running = false;
                listener.onEnd();
                executor.shutdown();
                return;
            } else {
                // Example: duration 150 with 75 ms elapsed gives a fraction of 0.5, which the
                // interpolator maps; the result is capped at 1.
                float progress = Math.min(interpolator.getInterpolation(executedDuration / (float) duration), 1.0f);
                listener.onScroll(progress);
            }
        }
    };
}
