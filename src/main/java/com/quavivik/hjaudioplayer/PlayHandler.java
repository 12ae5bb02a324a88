/*
 * Turns numbered player events into PlayControl calls on the main looper. Each message's what
 * selects the call, and arg1, arg2 or obj carry its values. Messages sent from another thread are
 * queued, while ones sent on the main thread run inside the send call itself.
 */
package com.quavivik.hjaudioplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs the player service's events (sent by PlayControl's callback) on the main thread.
 */
class PlayHandler extends Handler {

    PlayHandler() {
        super(Looper.getMainLooper());
    }

    /** An event sent on the main thread runs at once, so getPlayState() follows the player as isPlaying() does. */
    @Override
    public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
        // Off the main thread the normal queue applies. On it, the message skips both the queue
        // and uptimeMillis, so even a delayed send runs at once and returns true.
        if (Looper.myLooper() != getLooper()) {
            return super.sendMessageAtTime(msg, uptimeMillis);
        }
        handleMessage(msg);
        return true;
    }

    @Override
    public void handleMessage(Message msg) {
        PlayControl control = PlayControl.getInstance();
        switch (msg.what) {
            case 0:
                control.onStart();
                break;
            case 1:
                // Pause reads the position from PlayControl itself, not from the message.
                control.onPause(control.getCurrentPosition());
                break;
            case 2:
            // Codes 2, 4 and 14 all report a position in arg1; unknown codes are dropped.
            case 4:
            case 14:
                control.onProcess(msg.arg1);
                break;
            case 3:
                control.onStop();
                break;
            case 5:
                control.onCompletion();
                break;
            case 6:
                control.onReadyPlay();
                break;
            case 7:
                control.onPrepared();
                break;
            case 8:
                control.onWaitingCache();
                break;
            case 9:
                control.onCacheProcess(msg.arg1, msg.arg2);
                break;
            case 10:
                control.onCompleteCache();
                break;
            case 11:
                control.onFailedCache((String) msg.obj);
                break;
            case 12:
                control.onStartAB(msg.arg1, msg.arg2);
                break;
            case 13:
                control.onCompleteAB(msg.arg1, msg.arg2);
                break;
            default:
                break;
        }
    }
}
