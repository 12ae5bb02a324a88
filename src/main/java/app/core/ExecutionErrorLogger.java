/*
 * Builds a message from the failed state, the event when present and the context of an
 * ExecutionError, then logs it at error level inside a new Exception whose cause is the original
 * error, so both stack traces reach the log.
 */
package app.core;

import android.util.Log;

import au.com.ds.ef.StatefulContext;
import au.com.ds.ef.err.ExecutionError;

public class ExecutionErrorLogger implements ErrorHandler<StatefulContext> {
    @Override
    public void handleError(ExecutionError e, StatefulContext context) {
        String msg = "Execution Error in StateHolder [" + e.getState() + "] ";
        // The event clause is left out when no event is set.
        if (e.getEvent() != null) {
            msg += "on EventHolder [" + e.getEvent() + "] ";
        }
        msg += "with Context [" + e.getContext() + "] ";

        Log.e("", "error", new Exception(msg, e));
    }
}
