/*
 * Rounds a star rating to one decimal and then to a whole or half step; formatStar prints that
 * value with one decimal through NumberFormatter.
 */
package app.core;

/**
 * 帮助类
 */
public final class RatingUtils {
    public static final RatingUtils INSTANCE = new RatingUtils();

    private RatingUtils() {
    }

    public final float roundStar(float star) {
        float rounded = roundFloat(star);
        int nearest = Math.round(rounded);
        // Example: 3.74 rounds to 3.7 and Math.round gives 4, which is above it, so the result is
        // 3.5; 3.2 gives 3, which is not above, so 3.0.
        return nearest > rounded ? ((float) nearest) - 0.5f : (float) nearest;
    }

    public final String formatStar(float star) {
        return "" + NumberFormatter.format(roundStar(star), 1);
    }

    public final float roundFloat(float num) {
        return roundFloat$default(this, num, 0, 2, (Object) null);
    }

    public final float roundFloat(float num, int decimals) {
        // The multiplier is 10 times decimals, or 10 when decimals is zero or less.
        int multi = 10;
        if (decimals > 0) {
            multi = decimals * multi;
        }
        float value = ((float) multi) * num;
        return ((float) Math.round(value)) / ((float) multi);
    }

    public static float roundFloat$default(RatingUtils ratingUtils, float num, int decimals, int mask, Object marker) {
        if ((mask & 2) != 0) {
            decimals = 1;
        }
        return ratingUtils.roundFloat(num, decimals);
    }
}
