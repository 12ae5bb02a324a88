/*
 * Posts scan outcomes on EventBus2.instance as message URI strings built from QRMessage constants,
 * through the static Companion holder. A success message carries the scanned text as a query
 * parameter; a cancel message has no query.
 */
package app.core;

import android.util.Log;

import java.net.URLEncoder;

/**
 * Posts hsmsg:// string messages with the scan result.
 */
public final class PostMessage {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public final void postSuccessMessage(String msg) {
            Log.i("PostMessage", String.valueOf("postSuccessMessage: " + msg));
            EventBus2 eventBus2 = EventBus2.instance;
            // Encoding keeps characters such as &, = and spaces in msg from breaking the query.
            eventBus2.post("hsmsg://" +
                    QRMessage.QR_MESSAGE_TYPE + "/" +
                    QRMessage.QR_MESSAGE_ACTION_SUCCESS + "?" +
                    QRMessage.QR_MESSAGE_RESULT + "=" +
                    URLEncoder.encode(msg)
            );
        }

        public final void postUserCancelMessage() {
            Log.i("PostMessage", "postUserCancelMessage");
            EventBus2 eventBus2 = EventBus2.instance;
            eventBus2.post("hsmsg://" +
                    QRMessage.QR_MESSAGE_TYPE + "/" +
                    QRMessage.QR_MESSAGE_ACTION_CANCEL
            );
        }
    }
}
