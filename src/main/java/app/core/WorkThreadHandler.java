/*
 * Runs work on one background looper thread that it starts itself. The constructor starts a
 * HandlerThread, waits for its looper through getLooper and binds a Handler to it; subclasses
 * react through onLooperPrepared2 and onHandleMessage, both called on that thread. Every other
 * method passes straight to the Handler, and quitThread ends the loop.
 */
package app.core;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

public class WorkThreadHandler {

    private final static String DEFAULT_THREAD_NAME = "work_thread_handler_default";

    private HandlerThread handlerThread;

    private Handler handler;

    public WorkThreadHandler() {
        this(DEFAULT_THREAD_NAME);
    }

    public WorkThreadHandler(String threadName) {
        // A null or empty name falls back to the default thread name.
        this.handlerThread = new HandlerThread(TextUtils.isEmpty(threadName) ? DEFAULT_THREAD_NAME : threadName) {
            @Override
            protected void onLooperPrepared() {
                // Runs on the new thread as soon as its looper exists, which can be before the
                // handler field below is assigned and before a subclass constructor finishes, so
                // an override should rely on neither.
                onLooperPrepared2();
            }
        };
        this.handlerThread.start();
        // getLooper blocks the constructing thread until the worker's looper is ready, so the
        // handler is bound to a live looper.
        this.handler = new Handler(this.handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                onHandleMessage(msg);
            }
        };
    }

    // Called on the worker thread once its looper is ready.
    protected void onLooperPrepared2() {

    }

    // Called on the worker thread for each message it receives.
    protected void onHandleMessage(Message msg) {

    }

    /**
     * Handles the message at once on the calling thread, not on the worker thread, skipping the
     * queue.
     */
    public void dispatchMessage(Message msg) {
        handler.dispatchMessage(msg);
    }

    public void post(Runnable r) {
        handler.post(r);
    }

    /**
     * Places the runnable ahead of everything already queued, so it runs next.
     */
    public void postAtFrontOfQueue(Runnable r) {
        handler.postAtFrontOfQueue(r);
    }

    public void postAtTime(Runnable r, long uptimeMillis) {
        handler.postAtTime(r, uptimeMillis);
    }

    /**
     * The token lets removeCallbacksWithToken or removeCallbacksAndMessages drop this runnable
     * later.
     */
    public void postAtTimeWithToken(Runnable r, Object token, long uptimeMillis) {
        handler.postAtTime(r, token, uptimeMillis);
    }

    public void postDelayed(Runnable r, long delayMillis) {
        handler.postDelayed(r, delayMillis);
    }

    public boolean hasMessages(int what) {
        return handler.hasMessages(what);
    }

    public boolean hasMessagesWithToken(int what, Object object) {
        return handler.hasMessages(what, object);
    }

    public Message obtainMessage() {
        return handler.obtainMessage();
    }

    public Message obtainMessageWithWhat(int what) {
        return handler.obtainMessage(what);
    }

    public Message obtainMessageWithArgs(int what, int arg1, int arg2) {
        return handler.obtainMessage(what, arg1, arg2);
    }

    public Message obtainMessageWithArgsAndObject(int what, int arg1, int arg2, Object object) {
        return handler.obtainMessage(what, arg1, arg2, object);
    }

    public Message obtainMessageWithObject(int what, Object object) {
        return handler.obtainMessage(what, object);
    }

    /**
     * The Handler's boolean result is not passed back; after quitThread a send is refused and the
     * caller is not told.
     */
    public void sendMessage(Message msg) {
        handler.sendMessage(msg);
    }

    public void sendEmptyMessage(int what) {
        handler.sendEmptyMessage(what);
    }

    public void sendEmptyMessageDelayed(int what, long delayMillis) {
        handler.sendEmptyMessageDelayed(what, delayMillis);
    }

    public void sendEmptyMessageAtTime(int what, long uptimeMillis) {
        handler.sendEmptyMessageAtTime(what, uptimeMillis);
    }

    public void sendMessageAtFrontOfQueue(Message msg) {
        handler.sendMessageAtFrontOfQueue(msg);
    }

    public void sendMessageDelayed(Message msg, long delayMillis) {
        handler.sendMessageDelayed(msg, delayMillis);
    }

    public void sendMessageAtTime(Message msg, long uptimeMillis) {
        handler.sendMessageAtTime(msg, uptimeMillis);
    }

    public void removeMessages(int what) {
        handler.removeMessages(what);
    }

    public void removeMessagesWithToken(int what, Object object) {
        handler.removeMessages(what, object);
    }

    public void removeCallbacks(Runnable r) {
        handler.removeCallbacks(r);
    }

    public void removeCallbacksWithToken(Runnable r, Object token) {
        handler.removeCallbacks(r, token);
    }

    /**
     * A null token clears every pending runnable and message on this handler.
     */
    public void removeCallbacksAndMessages(Object token) {
        handler.removeCallbacksAndMessages(token);
    }

    /**
     * quit discards pending messages, delayed ones included, and the thread ends after the current
     * message; later posts and sends are refused.
     */
    public void quitThread() {
        handlerThread.quit();
    }
}
