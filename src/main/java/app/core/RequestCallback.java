/*
 * Each pair of names forwards one way: send calls execute, shouldReport calls shouldIntercept,
 * onSuccess calls handleData and onFailed calls handleError. A reporter that overrides the second
 * name therefore serves callers of both. Unless overridden, execute sends nothing and returns
 * false, shouldIntercept and handleData return true, and handleError does nothing.
 */
package app.core;

import android.content.Context;

/**
 * Sends one kind of {@link ReportData} to its server. Each step goes by two names: a reporter
 * implements one of them and a caller may use either (send and execute, shouldReport and
 * shouldIntercept, onSuccess and handleData, onFailed and handleError).
 */
public interface RequestCallback<Info extends ReportData> {

    /** Whether the body goes out compressed. */
    boolean isEnabled();

    /**
     * Overriding only this name leaves callers of execute with the default, which sends nothing.
     */
    default boolean send(Context context, String protocol, Info data) {
        return execute(context, protocol, data);
    }

    default boolean execute(Context context, String protocol, Info data) {
        return false;
    }

    default boolean shouldReport(Info data) {
        return shouldIntercept(data);
    }

    default boolean shouldIntercept(Info data) {
        return true;
    }

    default boolean onSuccess(int code, byte[] response, Info data) {
        return handleData(code, response, data);
    }

    default boolean handleData(int code, byte[] response, Info data) {
        return true;
    }

    default void onFailed(int code, String message, Info data) {
        handleError(code, message, data);
    }

    default void handleError(int code, String message, Info data) {
    }
}
