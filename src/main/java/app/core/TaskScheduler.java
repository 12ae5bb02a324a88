/*
 * Runs submitted Runnables one at a time on a single-thread executor, and shutdown tears down that
 * executor and a second, scheduled one. The only instance is built during class initialization,
 * right after the static block fills messages, the two strings shutdown logs on failure. execute
 * recreates the plain executor after a shutdown, but the scheduled executor is never rebuilt.
 */
package app.core;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 简单的异步任务调度器 这需要手动管理器资源 请慎重使用
 * 
 */
public final class TaskScheduler {
    /**
     * Weak references let collected futures drop away; shutdown skips those already cleared.
     */
    private ArrayList<WeakReference<ScheduledFuture<?>>> futures;
    private ExecutorService executor;
    private ScheduledExecutorService scheduledExecutor;
    private long timeoutSeconds;
    private static TaskScheduler instance;
    private static final String[] messages;

    static {
        // Decodes the log messages by XOR-ing each char with a rotating five-value key
        String[] decoded = new String[2];
        // slot is the next index in decoded, and stage marks the pass: -1 for the first string, 0
        // for the second.
        int slot = 0;
        String source = "";
        int stage = -1;
        decode:
        while (true) {
            char[] chars = source.toCharArray();
            int length = chars.length;
            int pos = 0;
            boolean checkEnd;
            if (length <= 1) {
                checkEnd = false;
            } else {
                checkEnd = true;
            }
            // checkEnd alternates the inner loop between testing whether pos has passed the last
            // char and transforming chars[pos] and advancing.
            while (true) {
                if (checkEnd) {
                    if (length <= pos) {
                        String value = new String(chars).intern();
                        // The first finished pass stores slot 0 and restarts for slot 1. The
                        // second pass stores slot 1, publishes the array and leaves both loops.
                        if (stage == 0) {
                            decoded[slot] = value;
                            messages = decoded;
                            // Built only after messages is set, so getInstance returns it once the
                            // class is initialized.
                            instance = new TaskScheduler();
                            break decode;
                        }
                        decoded[slot] = value;
                        slot = 1;
                        source = "";
                        stage = 0;
                        continue decode;
                    }
                    checkEnd = false;
                } else {
                    char c = chars[pos];
                    int key;
                    switch (pos % 5) {
                        case 0:
                            key = 30;
                            break;
                        case 1:
                            key = 122;
                            break;
                        case 2:
                            key = 2;
                            break;
                        case 3:
                            key = 59;
                            break;
                        default:
                            key = 111;
                            break;
                    }
                    chars[pos] = (char) (c ^ key);
                    pos++;
                    checkEnd = true;
                }
            }
        }
    }

    public static TaskScheduler getInstance() {
        return instance;
    }

    private TaskScheduler() {
        futures = new ArrayList<WeakReference<ScheduledFuture<?>>>();
        executor = Executors.newSingleThreadExecutor();
        scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
        timeoutSeconds = 5;
    }

    public final void execute(Runnable r) {
        // A shut-down executor rejects new work, so a fresh one replaces it.
        if (executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.execute(r);
    }

    public final void shutdown() {
        try {
            for (WeakReference<ScheduledFuture<?>> sf : futures) {
                ScheduledFuture<?> future = sf.get();
                if (future != null) {
                    // cancel(false) lets a task that is already running finish.
                    future.cancel(false);
                }
            }
            futures.clear();
            if (!executor.isShutdown()) {
                executor.shutdown();
            }
            if (!scheduledExecutor.isShutdown()) {
                scheduledExecutor.shutdown();
            }
            // Each wait can last up to timeoutSeconds, so shutdown may block about 10 seconds with
            // the default of 5. Any exception, including an interrupt, is logged using messages[0]
            // and messages[1] followed by the exception text.
            executor.awaitTermination(timeoutSeconds, TimeUnit.SECONDS);
            scheduledExecutor.awaitTermination(timeoutSeconds, TimeUnit.SECONDS);
        } catch (Exception e) {
            LogFacade.logWarning(messages[0], new StringBuilder(messages[1]).append(
                    e.getMessage()).toString());
        }
    }
}
