/*
 * Runnable that, when run, passes the stored receiver and context to the static
 * NetworkStatusReceiver.ˋ, so that call can be queued to run later.
 */
package app.core;

import android.content.Context;

import com.xiaomi.push.service.receivers.NetworkStatusReceiver;

public class NetworkChangeTask implements Runnable {

    final NetworkStatusReceiver receiver;
    final Context context;

    public NetworkChangeTask(NetworkStatusReceiver receiver, Context context) {
        this.receiver = receiver;
        this.context = context;
    }

    @Override
    public void run() {
        NetworkStatusReceiver.ˋ(receiver, context);
    }
}
