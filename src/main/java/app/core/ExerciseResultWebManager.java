/*
 * Opens the result page in ExerciseH5ResultActivity with a bridge object, then relays the page's
 * four actions back to the registered listeners on the main thread. The singleton's list is the
 * state that showResult and the bridge share: screens add themselves, the page calls a bridge
 * method, and dispatch walks that list.
 */
package app.core;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.quavivik.hssubtask.exercise.ExerciseH5ResultActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Opens an exercise's result page (a web page of the API host) and passes what the user does on
 * it (again, done, see the analysis, close) to the exercise screens that listen.
 */
public final class ExerciseResultWebManager {
    public static final ExerciseResultWebManager INSTANCE = new ExerciseResultWebManager();

    /**
     * Copy-on-write, so listeners can add or remove themselves while dispatch iterates over it.
     */
    private final List<ExerciseResultListener> listeners = new CopyOnWriteArrayList<>();

    private ExerciseResultWebManager() {
    }

    public void addResultListener(ExerciseResultListener listener) {
        // A listener that is already present is not added twice, so it hears each action only
        // once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeResultListener(ExerciseResultListener listener) {
        listeners.remove(listener);
    }

    public void showResult(Context context, String taskId, String subTaskId, String score) {
        // The path is appended unencoded after the base URL, and each query value is encoded. For
        // taskid 7, subtaskid 9 and score 80, the URL ends in
        // h5/exercise/result?taskid=7&subtaskid=9&score=80.
        String url = Uri.parse(ApiUtil.getBaseUrl()).buildUpon().appendEncodedPath("h5/exercise/result")
                .appendQueryParameter("taskid", taskId).appendQueryParameter("subtaskid", subTaskId)
                .appendQueryParameter("score", score).build().toString();
        ExerciseH5ResultActivity.Companion.start(context, taskId, subTaskId, url, new ResultBridge(), null);
    }

    /** The calls the result page makes: HJApp.exercise_again(callbackId, param) and the like. */
    public static class ResultBridge extends JsHandler {
        /**
         * Bound to the main looper so listeners run on the UI thread, whatever thread the page
         * calls the bridge on.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());

        @JavascriptInterface
        public void exercise_again(String callbackId, String param) {
            dispatch(0);
        }

        @JavascriptInterface
        public void exercise_accomplete(String callbackId, String param) {
            dispatch(1);
        }

        @JavascriptInterface
        public void exercise_analysis(String callbackId, String param) {
            dispatch(2);
        }

        @JavascriptInterface
        public void exercise_close(String callbackId, String param) {
            dispatch(3);
        }

        private void dispatch(final int action) {
            // The callbackId and param from the page are ignored; only the action number travels.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (ExerciseResultListener listener : INSTANCE.listeners) {
                        if (action == 0) {
                            listener.exerciseAgain();
                        } else if (action == 1) {
                            listener.exerciseAccomplete();
                        } else if (action == 2) {
                            listener.exerciseAnalysis();
                        } else {
                            listener.exercisePageDestroy();
                        }
                    }
                }
            });
        }
    }
}
