/*
 * Runs a 0-to-1 ValueAnimator through a caller-supplied interpolator and relays its start,
 * per-frame progress and end to a ScrollCallback, so callers drive scrolling from a single rate
 * value.
 */
package app.core;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.animation.Interpolator;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class InterpolatedAnimator implements Animator2, Animator.AnimatorListener,
	ValueAnimator.AnimatorUpdateListener {

	private static final int DEFAULT_DURATION = 150;

	private ValueAnimator animator;

	/**
	 * The no-op default keeps callbacks non-null, so the listener calls below need no null checks.
	 */
	private ScrollCallback callbacks = new ScrollCallback() {

		@Override
		public void onStart() {
		}

		@Override
		public void onScroll(float rate) {
		}

		@Override
		public void onEnd() {
		}
	};

	public InterpolatedAnimator(Interpolator interpolator) {
		animator = ValueAnimator.ofFloat(0.0f, 1.0f);
		animator.addListener(this);
		animator.addUpdateListener(this);
		animator.setInterpolator(interpolator);
	}

	@Override
	public void start(long duration) {
		// A negative duration falls back to 150 ms, while zero is accepted as given.
		if(duration >= 0) {
			animator.setDuration(duration);
		} else {
			animator.setDuration(DEFAULT_DURATION);
		}
		animator.start();
	}

	@Override
	public void stop() {
		animator.cancel();
	}

	@Override
	public boolean isRunning() {
		return animator.isStarted();
	}

	@Override
	public void setListener(ScrollCallback listener) {
		if(listener != null) {
			this.callbacks = listener;
		}
	}

	@Override
	public void onAnimationStart(Animator animation) {
		callbacks.onStart();
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		callbacks.onEnd();
	}

	/**
	 * A cancel also reports onEnd, so stop() finishes with the same callback as a normal
	 * completion.
	 */
	@Override
	public void onAnimationCancel(Animator animation) {
		callbacks.onEnd();
	}

	@Override
	public void onAnimationRepeat(Animator animation) {

	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		// The interpolated fraction of the run is passed on as the scroll rate.
		callbacks.onScroll(animation.getAnimatedFraction());
	}
}
