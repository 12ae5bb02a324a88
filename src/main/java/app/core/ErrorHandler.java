/*
 * Listener that receives a flow ExecutionError together with the typed StatefulContext it occurred
 * in.
 */
package app.core;

import au.com.ds.ef.StatefulContext;
import au.com.ds.ef.err.ExecutionError;

public interface ErrorHandler<C extends StatefulContext> extends StatefulListener {

    void handleError(ExecutionError error, C context);

}
