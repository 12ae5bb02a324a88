/*
 * Static shortcuts that each return a new CompareOperator subclass instance per call, so callers
 * never share one. Only equalTo and notEqualTo take a value, the int passed to the operator.
 */
package app.core;

/**
 * Creates {@link CompareOperator} instances.
 */
public class MatcherFactory {

    public static CompareOperator equal() { return new CompareOperator.Equal();}

    public static CompareOperator notEqual() { return new CompareOperator.NotEqual(); }

    public static CompareOperator greater() { return new CompareOperator.Greater(); }

    public static CompareOperator greaterOrEqual() { return new CompareOperator.GreaterOrEqual(); }

    /**
     * The expected value is handed to the operator's constructor; equal() takes none.
     */
    public static CompareOperator equalTo(int expected) { return new CompareOperator.EqualTo(expected); }

    public static CompareOperator notEqualTo(int expected) { return new CompareOperator.NotEqualTo(expected); }

    public static CompareOperator less() { return new CompareOperator.Less(); }

    public static CompareOperator lessOrEqual() { return new CompareOperator.LessOrEqual(); }

    public static CompareOperator contains() { return new CompareOperator.Contains(); }

    public static CompareOperator notContains() { return new CompareOperator.NotContains(); }

    public static CompareOperator startsWith() { return new CompareOperator.StartsWith(); }

    public static CompareOperator endsWith() { return new CompareOperator.EndsWith(); }
}
