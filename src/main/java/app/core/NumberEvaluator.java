/*
 * Interpolates linearly between two numbers as floats, so going from 10 to 20 at fraction 0.25
 * gives 12.5.
 */
package app.core;

public class NumberEvaluator implements ValueEvaluator {

	@Override
	public Object evaluate(float fraction, Object startValue, Object endValue) {
		return evaluateNumber(fraction, (Number)startValue, (Number)endValue);
	}

	public Float evaluateNumber(float fraction, Number startValue, Number endValue) {
		float startFloat = startValue.floatValue();
		return startFloat + fraction * (endValue.floatValue() - startFloat);
	}
}
