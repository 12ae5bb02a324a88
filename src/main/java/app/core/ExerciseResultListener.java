/*
 * The four actions a result page reports, each to its own listener method.
 */
package app.core;

/**
 * Actions taken on the exercise result page.
 */
public interface ExerciseResultListener {
    void exerciseAgain();

    void exerciseAccomplete();

    void exerciseAnalysis();

    void exercisePageDestroy();
}
