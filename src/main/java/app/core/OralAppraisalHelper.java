/*
 * A static front over one OralEvalImpl, created with the class, so every caller shares the same
 * scorer and listener set. Each method only forwards to it: listeners are added or removed there,
 * and a recording is started with the activity, output path and sample text, then stopped or
 * cancelled.
 */
package app.core;

import android.app.Activity;

/**
 * The app's one spoken-answer scorer: start, stop or cancel a recording, and the listeners told
 * its results.
 */
public final class OralAppraisalHelper {

    private static final OralEval oralEval = new OralEvalImpl();

    private OralAppraisalHelper() {
    }

    public static void registerListener(OralAppraisalListener listener) {
        oralEval.registerListener(listener);
    }

    public static void unregisterListener(OralAppraisalListener listener) {
        oralEval.unRegisterListener(listener);
    }

    public static void startOralAppraisal(Activity activity, String audioPath, String sample) {
        oralEval.startScore(activity, audioPath, sample);
    }

    public static void stopOralAppraisal() {
        oralEval.stopScore();
    }

    public static void cancelOralAppraisal() {
        oralEval.cancelScore();
    }
}
