/*
 * Listener bookkeeping comes from IListenerManager; the three methods start a recording to
 * audioPath, stop it, or cancel it.
 */
package app.core;

import android.app.Activity;

/**
 * Records a spoken answer to a file and has it scored against the sample text.
 */
public interface OralEval extends IListenerManager<OralAppraisalListener> {
    void startScore(Activity activity, String audioPath, String sample);

    void stopScore();

    void cancelScore();
}
