/*
 * Queues download tasks and runs at most maxConcurrent of them at once. addTask wraps each request
 * in a DownloadTask that reports to the internal taskCallback. That callback forwards every event
 * to the listener and, on failure, finish or stop, frees the slot and starts the next waiting
 * task. The two concurrent queues can be iterated while other threads add or remove tasks without
 * throwing.
 */
package app.core;

import android.content.Context;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class DownloadScheduler {
    private static final String TAG = "DownloadEngine";

    private static final int DEFAULT_CONCURRENCY = 5;

    private Context context;
    private int maxConcurrent = DEFAULT_CONCURRENCY;
    private DownloadTask.DownloadListener2 listener;

    private Queue<DownloadTask> waitingTasks = new ConcurrentLinkedQueue<>();
    private Queue<DownloadTask> runningTasks = new ConcurrentLinkedQueue<>();

    /**
     * This constructor never sets context, so every DownloadTask created by this scheduler
     * receives a null context.
     */
    public DownloadScheduler(int maxCoucurrent) {
        setMaxConcurrent(maxCoucurrent);
    }

    /**
     * Keeps the application context rather than the caller's, and leaves the limit at the default
     * of 5.
     */
    public DownloadScheduler(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * A limit of zero or less is ignored and the previous value stays, so setMaxConcurrent(0)
     * after construction still leaves 5.
     */
    public void setMaxConcurrent(int maxCoucurrent) {
        if (maxCoucurrent > 0) {
            this.maxConcurrent = maxCoucurrent;
        }
    }

    public void addTask(long taskId, String downloadUrl, String saveFilePath, long totalSize,
                        DownloadTask.DownloadListener2 listener) {
        // One listener serves the whole scheduler, so each call redirects the events of earlier
        // tasks to this listener. The listener is replaced even when the id below turns out to be
        // a duplicate.
        this.listener = listener;
        // A task id that is already waiting or running is ignored, so adding the same id twice
        // creates only one download.
        if (!isWaiting(taskId) && !isRunning(taskId)) {
            DownloadTask task = new DownloadTask(context, taskId, downloadUrl, saveFilePath, totalSize, taskCallback);
            waitingTasks.add(task);
            // Each call starts at most one task. With a limit of 5 and 5 tasks running, a sixth
            // task stays queued until a callback frees a slot.
            startNextTask();
        }
    }

    private void startNextTask() {
        if (runningTasks.size() < maxConcurrent) {
            DownloadTask task = waitingTasks.poll();
            if (task != null) {
                runningTasks.add(task);
                task.start();
            }
        }
    }

    /**
     * Waiting tasks are simply dropped from the queue. Only a running task gets cancel() called on
     * it.
     */
    public void cancelTask(long taskId) {
        removeRunningTask(taskId);
        removeWaitingTask(taskId);
    }

    private void removeRunningTask(long taskId) {
        DownloadTask task = findRunningTask(taskId);
        if (task != null) {
            task.cancel();
            runningTasks.remove(task);
        }
    }

    private void removeWaitingTask(long taskId) {
        DownloadTask task = findWaitingTask(taskId);
        if (task != null) {
            waitingTasks.remove(task);
        }
    }

    private boolean isWaiting(long taskId) {
        return findWaitingTask(taskId) != null;
    }

    private boolean isRunning(long taskId) {
        return findRunningTask(taskId) != null;
    }

    private DownloadTask findWaitingTask(long taskId) {
        for (DownloadTask task : waitingTasks) {
            if (task.getTaskId() == taskId) {
                return task;
            }
        }
        return null;
    }

    private DownloadTask findRunningTask(long taskId) {
        for (DownloadTask task : runningTasks) {
            if (task.getTaskId() == taskId) {
                return task;
            }
        }
        return null;
    }

    private DownloadTask.DownloadListener2 taskCallback = new DownloadTask.DownloadListener2() {
        @Override
        public void onFailure(long taskId, int errorCode, int responseCode, String errorMsg) {
            if (listener != null) {
                listener.onFailure(taskId, errorCode, responseCode, errorMsg);
            }
            removeRunningTask(taskId);
            startNextTask();
        }

        @Override
        public void onProgress(long taskId, long curSize, long totalSize) {
            if (listener != null) {
                listener.onProgress(taskId, curSize, totalSize);
            }
        }

        @Override
        public void onCancel(long taskId, long curSize, long totalSize) {
            if (listener != null) {
                listener.onCancel(taskId, curSize, totalSize);
            }
            // Unlike failure, finish and stop, this path leaves runningTasks untouched. Removal
            // relies on removeRunningTask, which cancelTask calls before this event can free the
            // slot.
            startNextTask();
        }

        @Override
        public void onComplete(long taskId, long curSize, long totalSize) {
            // Only forwards the event. The running slot is released later, in onFinish.
            if (listener != null) {
                listener.onComplete(taskId, curSize, totalSize);
            }
        }

        @Override
        public void onFinish(long taskId, long curSize, long totalSize) {
            if (listener != null) {
                listener.onFinish(taskId, curSize, totalSize);
            }
            removeRunningTask(taskId);
            startNextTask();
        }

        @Override
        public void onStart(long taskId) {
            if (listener != null) {
                listener.onStart(taskId);
            }
        }

        @Override
        public void onStop(long taskId) {
            if (listener != null) {
                listener.onStop(taskId);
            }
            removeRunningTask(taskId);
            startNextTask();
        }
    };

    /**
     * Unlike cancelTask, this also calls cancel() on waiting tasks, then empties both queues. It
     * starts nothing new.
     */
    public void cancelAll() {
        for (DownloadTask task : waitingTasks) {
            task.cancel();
        }
        for (DownloadTask task : runningTasks) {
            task.cancel();
        }
        waitingTasks.clear();
        runningTasks.clear();
    }
}
