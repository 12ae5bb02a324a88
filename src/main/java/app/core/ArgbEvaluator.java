/*
 * Blends two packed ARGB colour ints channel by channel for a value animator.
 */
package app.core;

public class ArgbEvaluator implements ValueEvaluator {

	@Override
	public Object evaluate(float fraction, Object startValue, Object endValue) {
		int startInt = (Integer) startValue;
		int startA = (startInt >> 24) & 0xff;
		int startR = (startInt >> 16) & 0xff;
		int startG = (startInt >> 8) & 0xff;
		int startB = startInt & 0xff;
 
		int endInt = (Integer) endValue;
		int endA = (endInt >> 24) & 0xff;
		int endR = (endInt >> 16) & 0xff;
		int endG = (endInt >> 8) & 0xff;
		int endB = endInt & 0xff;
 
		// Each channel moves linearly and is truncated toward zero, so halfway from 0xFF000000 to
		// 0xFFFFFFFF gives 0xFF7F7F7F, since 0.5 * 255 becomes 127.
		return (int)((startA + (int)(fraction * (endA - startA))) << 24) |
				(int)((startR + (int)(fraction * (endR - startR))) << 16) |
				(int)((startG + (int)(fraction * (endG - startG))) << 8) |
				(int)((startB + (int)(fraction * (endB - startB))));
	}
}
