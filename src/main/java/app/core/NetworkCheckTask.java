/*
 * Runnable that probes a fixed host and then the given hosts, and reports code 1 if any probe
 * succeeded or 2 if none did.
 */
package app.core;

import java.util.List;

final class NetworkCheckTask implements Runnable {
    final List hosts;

    final boolean stopOnSuccess;

    NetworkCheckTask(List list, boolean z) {
        this.hosts = list;
        this.stopOnSuccess = z;
    }

    public void run() {
        boolean reachable = NetworkChecker.isReachable("www.baidu.com:80");
        for (String host : (List<String>) this.hosts) {
            // Once reachable is true, the short-circuit skips probing any remaining host.
            if ((reachable || NetworkChecker.isReachable(host))) {
                reachable = true;
            } else {
                reachable = false;
            }
            // The loop stops at the first success only when stopOnSuccess is false; an empty list
            // reports the fixed host's result alone.
            if (reachable && !this.stopOnSuccess) {
                break;
            }
        }
        NetworkStateReporter.report(reachable ? 1 : 2);
    }
}
