/*
 * Holds a request queue and a client callback and exposes cancel and stop operations on that
 * queue, each of which does nothing when the queue is null.
 */
package app.core;

import com.android.volley.Request;

public class RequestController {
    public HttpRequestQueue queue;
    public RequestClient callback;

    RequestController(HttpRequestQueue queue, RequestClient callback) {
        this.queue = queue;
        this.callback = callback;
    }

    public void cancelByTag(Object tag) {
        if (this.queue != null) {
            this.queue.cancelAll(tag);
        }
    }

    public void cancelAll() {
        if (this.queue != null) {
            // The filter accepts every request, so all queued requests are cancelled whatever
            // their tag.
            this.queue.cancelAll(new HttpRequestQueue.Filter() {
                @Override
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
        }
    }

    public void stop() {
        if (this.queue != null) {
            this.queue.stop();
        }
    }
}
