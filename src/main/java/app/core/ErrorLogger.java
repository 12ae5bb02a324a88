/*
 * log and both report overloads only rethrow. A fatal Throwable is thrown again and any other
 * single error is dropped, while the list form throws whatever the list holds.
 */
package app.core;

import java.util.List;

import rx.exceptions.Exceptions;

/**
 * What an Rx operator does with an error it caught: errors the program cannot go on after are
 * rethrown at once, as rx.exceptions.Exceptions does.
 */
public final class ErrorLogger {

    private ErrorLogger() {
    }

    public static void log(Throwable error) {
        Exceptions.throwIfFatal(error);
    }

    public static void report(Throwable error) {
        Exceptions.throwIfFatal(error);
    }

    /** Rethrows the errors gathered, one alone or all in a CompositeException; null or none does nothing. */
    public static void report(List<? extends Throwable> errors) {
        Exceptions.throwIfAny(errors);
    }
}
