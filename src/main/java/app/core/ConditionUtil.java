/*
 * Both branch arguments are evaluated before the call, unlike with the ?: operator, so the side
 * effects of both always happen.
 */
package app.core;

/**
 * A conditional expression as a call: choose(condition, whenTrue, whenFalse).
 */
public final class ConditionUtil {

    private ConditionUtil() {
    }

    public static <T> T choose(boolean condition, T whenTrue, T whenFalse) {
        return condition ? whenTrue : whenFalse;
    }
}
