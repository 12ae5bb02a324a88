/*
 * Simulates a timed task. start launches a background thread that advances an elapsed counter
 * every 16 ms and posts a message to a Handler; handleMessage calls onTick, which reports progress
 * to the callback and, once elapsed reaches the duration, reports completion. A lock guards the
 * status shared by both threads. After cancel or completion the thread waits one minute and then
 * exits. start cancels and replaces any earlier run.
 */
package com.quavivik.android.uikit.util;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * 基于{@link Thread}和{@link Handler}实现的任务进度监听工具类.
 * 工具类使用示例
 *    ProcessTaskUtil util = ProcessTaskUtil.newInstance();
 *    util.start(new TaskCallback() {
        @Override
        public void onStart() {
            //do something;
        }
        @Override
        public void onProgress(long curProgress, long maxProgress) {
            //do something;
        };
        @Override
        public void onComplete() {
            //do something;
        }
        @Override
        public void onCancel() {
            //do something;
        }
    }, 500000);
 * 通过调用cancel方法取消任务
 */
public class ProcessTaskUtil {
    private static final String TAG = "ProcessTaskUtil";

    /*
     * 任务状态
     */
    enum TaskStatus {
        /**
         * A task moves from INIT to PROCESSING on its first iteration, then to COMPLETION or
         * CANCEL; the worker then sets RELEASE and exits after its wait.
         */
        IDLE, INIT, PROCESSING, CANCEL, COMPLETION, RELEASE
    };


    private TaskCallback callback;
    private TaskStatus status;

    //保护status变量的锁
    private final Object lock = new Object();

    /**
     * Task length in milliseconds, per start's documentation; elapsed counts up toward it in steps
     * of 16.
     */
    private long duration;
    private long elapsed = 0;

    /**
     * 任务执行结果回调.
     */
    public interface TaskCallback {

        void onStart();

        void onProgress(long curProgress, long maxProgress);

        void onComplete();

        void onCancel();
    }

    //进度条线程
    private ProgressThread progressThread;

    /**
     * Created without a Looper argument, so onTick and every callback method it triggers run on
     * the thread that constructed this object.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            onTick();
        }
    };

    /**
     * 创建实例.
     * @return 实例
     */
    public static ProcessTaskUtil newInstance() {
        return new ProcessTaskUtil();
    }

    private ProcessTaskUtil() {
    }

    private void onTick() {
        if (callback == null) {
            return;
        }
        synchronized (lock) {
            // Ticks still queued after cancel or completion are ignored here.
            if (status != TaskStatus.INIT && status != TaskStatus.PROCESSING) {
                return;
            }
        }
        callback.onProgress(elapsed, duration);
        // With duration 500000, elapsed reaches it after 31250 steps of 16; steps are counted
        // rather than timed, so wall time can differ from the duration.
        if (elapsed >= duration) {
            //进度已完成
            callback.onComplete();
            synchronized (lock) {
                status = TaskStatus.COMPLETION;
            }
        }
    }

    /**
     * 开始任务.
     * @param callback 回调
     * @param duration 持续时间 单位：毫秒
     */
    public void start(TaskCallback callback, long duration) {
        // Cancelling first stops any earlier run and sends onCancel to the previous callback
        // before it is replaced.
        cancel();
        this.callback = callback;
        this.duration = duration;
        synchronized (lock) {
            status = TaskStatus.INIT;
            // Replacing progressThread under the lock makes an older thread see progressThread !=
            // this on its next iteration and return.
            progressThread = new ProgressThread();
        }
        elapsed = 0;
        progressThread.start();
    }

    public void cancel() {
        synchronized (lock) {
            status = TaskStatus.CANCEL;
        }
        if (callback != null) {
            callback.onCancel();
        }
    }

    /**
     * 任务进度条更新线程
     *
     */
    final class ProgressThread extends Thread {
        private ProgressThread() {
        }

        @Override
        public void run() {
            while (true) {
                synchronized (lock) {
                    // A thread replaced by start exits here, as does this thread after its
                    // post-completion wait.
                    if (status == TaskStatus.RELEASE || progressThread != this) {
                        Log.d(TAG, "释放任务进度线程");
                        return;
                    }
                    if (status == TaskStatus.CANCEL
                            || status == TaskStatus.COMPLETION) {
                        Log.d(TAG, "task执行结束或者被取消，1分钟后结束线程");
                        try {
                            // RELEASE is set before waiting, so the iteration after the wait
                            // returns.
                            status = TaskStatus.RELEASE;
                            lock.wait(1 * 60 * 1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        continue;
                    }

                    //任务进行中时通知主线程更新进度
                    if (status == TaskStatus.INIT
                            || status == TaskStatus.PROCESSING) {
                        // Only a wake-up is sent; onTick reads elapsed and status itself on the
                        // handler's thread.
                        handler.sendMessage(handler.obtainMessage());
                    }

                    //将task的INIT状态改为PROCESSING状态
                    if (status == TaskStatus.INIT) {
                        status = TaskStatus.PROCESSING;
                    }
                    try {
                        // elapsed grows by 16 per iteration whether or not the wait slept the full
                        // 16 ms.
                        elapsed += 16;
                        lock.wait(16);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
