/*
 * Base drawable whose subclasses supply the painting and a list of ValueAnimators. draw passes a
 * shared white, filled, anti-aliased Paint to drawContent. start creates the animators once,
 * attaches any listeners registered through setAnimatorUpdateListener, and starts them. stop ends
 * them, strips their listeners and calls onStopped. Bounds changes are copied into a protected
 * Rect that the size and center getters read, so subclasses can lay out their content from it.
 */
package app.core;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Drawable that paints through {@link #drawContent(Canvas, Paint)} and drives
 * the animators returned by {@link #createAnimators()}.
 */
public abstract class BaseAnimatorDrawable extends Drawable implements Animatable {

	/**
	 * Shared zero-size Rect, so width, height and center getters return 0 until the first bounds
	 * change.
	 */
	private static final Rect EMPTY_BOUNDS = new Rect();
	private ArrayList<ValueAnimator> animators;
	/**
	 * Set even when createAnimators returns null, so a null list is never retried and start
	 * returns early from then on.
	 */
	private boolean initialized;
	/**
	 * Listeners are kept here and only attached to their animators inside startAnimators, so they
	 * can be registered before start.
	 */
	private HashMap<ValueAnimator, ValueAnimator.AnimatorUpdateListener> updateListeners = new HashMap<ValueAnimator, ValueAnimator.AnimatorUpdateListener>();
	private int alpha = 255;
	protected Rect bounds = EMPTY_BOUNDS;
	private Paint paint = new Paint();
	private boolean started = false;

	protected abstract void onStopped();

	public abstract void drawContent(Canvas canvas, Paint paint);

	public abstract ArrayList<ValueAnimator> createAnimators();

	public BaseAnimatorDrawable() {
		paint.setColor(Color.WHITE);
		paint.setStyle(Style.FILL);
		paint.setAntiAlias(true);
	}

	public int getColor() {
		return paint.getColor();
	}

	public void setColor(int color) {
		paint.setColor(color);
	}

	@Override
	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	@Override
	public int getAlpha() {
		return alpha;
	}

	@Override
	public int getOpacity() {
		return PixelFormat.OPAQUE;
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		// Color filters are ignored.
	}

	@Override
	public void draw(Canvas canvas) {
		drawContent(canvas, paint);
	}

	@Override
	public void start() {
		initAnimators();
		if (animators == null) {
			return;
		}
		// Only the first animator's state is read; if it is already started, start does nothing,
		// so a second start call cannot restart the set.
		if (isFirstAnimatorStarted()) {
			return;
		}
		started = true;
		startAnimators();
		// Requests a redraw so the first frame is painted without waiting for an update callback.
		invalidateSelf();
	}

	private void startAnimators() {
		for (int i = 0; i < animators.size(); i++) {
			ValueAnimator animator = animators.get(i);
			ValueAnimator.AnimatorUpdateListener listener = updateListeners.get(animator);
			if (listener != null) {
				// Added on every start; endAnimators removes all listeners, which keeps a later
				// start from leaving the same listener attached twice.
				animator.addUpdateListener(listener);
			}
			animator.start();
		}
	}

	private void endAnimators() {
		if (animators != null) {
			for (ValueAnimator a : animators) {
				if (a != null && a.isStarted()) {
					a.removeAllUpdateListeners();
					// end jumps each started animator to its final value; animators that were
					// never started are left alone.
					a.end();
				}
			}
		}
	}

	private void initAnimators() {
		if (!initialized) {
			animators = createAnimators();
			initialized = true;
		}
	}

	@Override
	public void stop() {
		started = false;
		endAnimators();
		onStopped();
	}

	private boolean isFirstAnimatorStarted() {
		for (ValueAnimator a : animators) {
			// Returns the first animator's state; an empty list falls through to false.
			return a.isStarted();
		}
		return false;
	}

	@Override
	public boolean isRunning() {
		if (animators == null) {
			return false;
		}
		for (ValueAnimator a : animators) {
			// Running state is taken from the first animator only; null or empty lists give false.
			return a.isRunning();
		}
		return false;
	}

	public void setAnimatorUpdateListener(ValueAnimator target, ValueAnimator.AnimatorUpdateListener listener) {
		updateListeners.put(target, listener);
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		applyBounds(bounds);
	}

	public void applyBounds(Rect bounds) {
		setBoundsValues(bounds.left, bounds.top, bounds.right, bounds.bottom);
	}

	public void setBoundsValues(int left, int top, int right, int bottom) {
		// A new Rect is built each time, so bounds never shares the object passed to
		// onBoundsChange.
		bounds = new Rect(left, top, right, bottom);
	}

	public void refresh() {
		invalidateSelf();
	}

	public Rect getDrawBounds() {
		return bounds;
	}

	public int getWidth() {
		return bounds.width();
	}

	public int getHeight() {
		return bounds.height();
	}

	public int getCenterX() {
		return bounds.centerX();
	}

	public int getCenterY() {
		return bounds.centerY();
	}

	public float getExactCenterX() {
		return bounds.exactCenterX();
	}

	public float getExactCenterY() {
		return bounds.exactCenterY();
	}

	public boolean isStarted2() {
		return started;
	}

}
