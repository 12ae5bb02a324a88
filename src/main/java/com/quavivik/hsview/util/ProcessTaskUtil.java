/*
 * Drives a timed progress run. A background thread ticks every 16 ms under a shared lock, adding
 * 16 to the elapsed count and posting a message. The Handler relays each tick to the callback on
 * the thread that created the instance. start() cancels any previous run and launches a fresh
 * thread; dispatchProgress marks completion once elapsed reaches the duration, and the thread then
 * lingers up to a minute before exiting.
 */
package com.quavivik.hsview.util;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * 任务进度工具类
 *
 */
public class ProcessTaskUtil
{
    private static final String LOG_TAG = "ProcessTaskUtil";
    
    /**
     * 每次处理时长
     */
    private static final long RUN_DELAY = 16;
    
    
    /**
     * 任务状态
     */
    enum TaskStatus
    {
        /**
         * 闲置
         */
        IDLE,
        
        /**
         * 初始化
         */
        INIT, 
        
        /**
         * 处理中
         */
        PROCESSING, 
        
        /**
         * 取消
         */
        CANCEL,
        
        /**
         * 完成
         */
        COMPLETION,
        
        /**
         * 释放
         */
        RELEASE
    }
    
    /**
     * 进度变更监听
     */
    public interface ProgressCallback
    {
        /**
         * 开始
         */
        void onStart();
        
        /**
         * 进度变更
         * @param elapsed   流逝时长
         * @param duration  总时长
         */
        void onProgress(long elapsed, long duration);
        
        /**
         * 完成
         */
        void onComplete();
        
        /**
         * 取消
         */
        void onCancel();
    }
    
    /**
     * 进度处理线程
     */
    final class ProcessThread extends Thread
    {
        /**
         * @see Thread#run()
         */
        @Override
        public void run()
        {
            while (true)
            {
                synchronized (mLock)
                {
                    // A thread exits once it is released or replaced: start() swaps in a new
                    // thread, so a stale one stops at its next wake-up.
                    if (mStatus == TaskStatus.RELEASE || mThread != this)
                    {
                        
                        Log.d(LOG_TAG, "释放任务进度线程");
                        
                        return;
                    }
                    
                    if (mStatus == TaskStatus.CANCEL || mStatus == TaskStatus.COMPLETION)
                    {
                        Log.d(LOG_TAG, "task执行结束或者被取消，1分钟后结束线程");
                        try
                        {
                            // Status becomes RELEASE before the wait, so after at most a minute
                            // the next pass exits, either on RELEASE or because start() has
                            // replaced this thread.
                            mStatus = TaskStatus.RELEASE;
                            mLock.wait(60000L);
                        }
                        catch (InterruptedException e)
                        {
                            e.printStackTrace();
                        }
                        continue;
                    }
                    
                    if (mStatus == TaskStatus.INIT || mStatus == TaskStatus.PROCESSING)
                    {
                        // The callback reads mElapsed later, when the Handler runs, so the value
                        // it reports is whatever the count is at that moment.
                        mHandler.sendMessage(mHandler.obtainMessage());
                    }
                    
                    if (mStatus == TaskStatus.INIT)
                    {
                        mStatus = TaskStatus.PROCESSING;
                    }
                    
                    try{
                        // Elapsed counts ticks times 16, not measured time; e.g. a 50 ms duration
                        // completes on the first dispatch that sees 64.
                        mElapsed += RUN_DELAY;
                        mLock.wait(RUN_DELAY);
                    }catch(InterruptedException e){
                        e.printStackTrace();
                    }
                }
            }
        }
    }
    
    /**
     * 任务线程锁
     */
    private final Object mLock = new Object();
    /**
     * 处理状态
     */
    private TaskStatus mStatus;
    /**
     * 处理时长
     */
    private long mDuration;
    /**
     * 流逝时长
     */
    private long mElapsed = 0;
    /**
     * 处理过程中监听对象
     */
    private ProgressCallback mCallback;
    /**
     * 当前任务处理线程
     */
    private ProcessThread mThread;
    
    
    
    /**
     * The no-argument Handler binds to the creating thread's Looper, so create() must be called on
     * a thread that has one.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            dispatchProgress();
        }
    };
    
    
    
    private void dispatchProgress()
    {
        if (mCallback == null) return;
        synchronized (mLock)
        {
            // Ticks still queued after cancel or completion are dropped here, so onComplete fires
            // once per run.
            if (mStatus != TaskStatus.INIT && mStatus != TaskStatus.PROCESSING) return;
        }
        
        mCallback.onProgress(mElapsed, mDuration);
        
        if (mElapsed >= mDuration)
        {
            mCallback.onComplete();
            
            synchronized (mLock)
            {
                mStatus = TaskStatus.COMPLETION;
            }
        }
        
    }

    private ProcessTaskUtil()
    {
    }
    
    public static ProcessTaskUtil create(){
        return new ProcessTaskUtil();
    }
    
    public void start(ProgressCallback callback, long duration)
    {
        //先取消之前的进度
        cancel();
        
        // The previous callback gets onCancel from cancel() before being replaced, even if its run
        // had already completed.
        mCallback = callback;
        mDuration = duration;
        
        synchronized (mLock)
        {
            mStatus = TaskStatus.INIT;
            mThread = new ProcessThread();
        }
        mElapsed = 0;
        
        mThread.start();
    }
    
    
    public void cancel(){
        synchronized (mLock)
        {
            // Only the status changes; the thread notices at its next wake-up, within about 16 ms,
            // then lingers up to a minute before exiting.
            mStatus = TaskStatus.CANCEL;    
        }
        
        if (mCallback != null)
        {
            mCallback.onCancel();
        }
    }
    
    
    
    
}
