/*
 * Creates daemon threads, each named with a fixed prefix followed by a per-factory counter.
 */
package app.core;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLongFieldUpdater;

public final class NamedThreadFactory implements ThreadFactory {
    // Updates the sequence field, looked up by its name.
    static final AtomicLongFieldUpdater<NamedThreadFactory> SEQUENCE_UPDATER = AtomicLongFieldUpdater.newUpdater(NamedThreadFactory.class, "sequence");
    final String namePrefix;
    volatile long sequence;

    public NamedThreadFactory(String namePrefix) {
        this.namePrefix = namePrefix;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        // The atomic increment gives each thread a distinct number starting at 1, so prefix "io-"
        // yields "io-1", then "io-2". Daemon threads do not keep the JVM running.
        Thread thread = new Thread(runnable, this.namePrefix + SEQUENCE_UPDATER.incrementAndGet(this));
        thread.setDaemon(true);
        return thread;
    }
}
