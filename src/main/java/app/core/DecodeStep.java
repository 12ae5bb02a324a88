package app.core;

/**
 * The signature of the member a join point stands at (a method's, a lock's...), as its static part gives it.
 */
public interface DecodeStep {
}
