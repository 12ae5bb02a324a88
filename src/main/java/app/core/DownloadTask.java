/*
 * Downloads one URL to a local file over HTTP, resuming from a byte offset through a Range header
 * and appending to the file when the server answers 206. The constructor validates its arguments
 * and configures a Downloader3 with proxy, timeouts, tag and Range. start hands responseCallback
 * to the downloader, and the callback streams the body into the file while updating
 * downloadedBytes, totalBytes and resumeOffset, which cancel reads back. Every listener call
 * except onProgress is posted to the main thread, and onProgress is throttled to at most one call
 * per PROGRESS_INTERVAL_MS.
 */
package app.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.UiThread;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 下载任务<br>
 * 简单下载实现，支持断点续传
 */
public class DownloadTask {

    /**
     * Size of the read buffer in bytes (10240), so each loop pass writes at most this many bytes.
     */
    public static final int BUFFER_SIZE = 1024 * 10;
    /**
     * Minimum gap between onProgress calls. At 100 ms, a fast stream reports about ten times per
     * second at most.
     */
    public static final long PROGRESS_INTERVAL_MS = 100;
    private static final String TAG = "DownloadTask";
    /**
     * 主线程handler
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 是否已取消
     */
    private boolean cancelled = false;

    /**
     * 下载路径
     */
    private String url;
    /**
     * 本地文件存储路径<br>
     * 包含路径和名称
     */
    private String storePath;
    /**
     * 下载任务id
     */
    private long taskId;
    /**
     * 请求构造器
     */
    private Downloader3 requestBuilder;

    private DownloadListener2 listener;

    /**
     * 下载任务状态回调
     */
    public interface DownloadListener2 {
        @UiThread
        void onFailure(long id, int httpCode, int errorCode, String errorMsg);

        /**
         * Unlike the other callbacks, this one is invoked directly on the thread reading the
         * response body, not posted to the main thread.
         */
        @WorkerThread
        void onProgress(long id, long downloaded/* downloaded 已下载字节数 */, long total /* total 文件总字节数 */);

        @UiThread
        void onComplete(long id, long downloaded, long total);


        /**
         * 暂停
         */
        @UiThread
        void onCancel(long taskId, long downloaded, long total);

        /**
         * 开始
         */
        @UiThread
        void onStart(long taskId);
        
        /**
         * 结束
         */
        @UiThread
        void onFinish(long taskId, long downloaded, long total);
        @UiThread
        void onStop(long taskId);
    }

    /**
     * @param url       下载的路径
     * @param storePath 保存的路径，包括名字
     */
    public DownloadTask(Context context, long taskId, String url, String storePath, long resumeValue, DownloadListener2 listener) {
        // 参数检查
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("url is null");
        }
        if (TextUtils.isEmpty(storePath)) {
            throw new IllegalArgumentException("storePath is null");
        }
        // A negative offset is clamped, so a value of -5 starts the download from byte 0.
        this.resumeOffset = resumeValue<0? 0 : resumeValue;
        this.taskId = taskId;
        this.url = url;
        this.storePath = storePath;
        this.listener = listener;
        FileUtils3.mkdirs(storePath);
        // 下载构造器
        requestBuilder = new Downloader3(context);
        // A proxy is applied only when both a non-empty host and a positive port are configured.
        if (!TextUtils.isEmpty(NetworkConfig.getProxyHost()) && NetworkConfig.getProxyPort() > 0) {
            requestBuilder.setProxy(NetworkConfig.getProxyHost(), NetworkConfig.getProxyPort());
        }
        requestBuilder.setReadTimeout(NetworkConfig.getReadTimeout());
        requestBuilder.setConnectTimeout(NetworkConfig.getConnectTimeout());
        // The write timeout reuses the read timeout value.
        requestBuilder.setWriteTimeout(NetworkConfig.getReadTimeout());
        // The Range value is built once here from resumeOffset. For an offset of 2048 it reads
        // bytes=2048-, which asks for everything from byte 2048 on.
        requestBuilder.url(this.url).tag(this.taskId).setResume(true).addHeader("Range", "bytes=" + resumeOffset + "-");
        
    }

    /**
     * 重新设置监听器
     */
    public void setListener(DownloadListener2 listener) {
        // Runnables that are already posted read this field when they run, so they also call the
        // new listener.
        this.listener = listener;
    }

    /**
     * 获取下载地址
     */
    public String getUrl() {
        return this.url;
    }
    /**
     * 获取存储地址
     */
    public String getStorePath(){
        return this.storePath;
    }

    /**
     * 启动下载任务
     */
    public void start() {
        /** 发起请求 */
        requestBuilder.download(storePath, responseCallback);
        // onStart is posted only after the request has been handed to the downloader.
        notifyStart(taskId);
    }

    /**
     * Sets the flag that the copy loop checks after each read, so the loop stops and onComplete is
     * skipped. It then cancels the request by the task id used as its tag and reports the bytes
     * written so far through onCancel.
     */
    public void cancel() {
        this.cancelled = true;
        requestBuilder.cancel(taskId);
        // Reports the last values stored by the copy loop, or 0 for both if no chunk has been
        // written yet.
        notifyPause(taskId, downloadedBytes, totalBytes);
    }

    /**
     * 获取任务id
     */
    public long getTaskId() {

        return this.taskId;
    }

    /**
     * 下载完成的大小
     */
    private long downloadedBytes;

    /**
     * 下载文件大小
     */
    private long totalBytes;

    /**
     * Byte offset the file content currently reaches. It is reset to 0 when the server ignores the
     * Range header and advanced after every written chunk.
     */
    private long resumeOffset;

    /**
     * Starting at 0 means the first written chunk always triggers onProgress.
     */
    private long lastNotifyTime = 0;

    private Callback responseCallback = new Callback() {
        // Transport failures are reported with httpCode -1 and errorCode 2, and no onFinish is
        // posted on this path.
        @Override
        public void onFailure(Request request, IOException e) {
            /* httpCode -1: 未知; errorCode 2: ERROR_IO */
            DownloadTask.this.notifyFailure(taskId, -1, 2, null);
        }

        @Override
        public void onResponse(Response response) {
            // A null response is dropped without posting onFailure or onFinish.
            if (response == null) {
                return;
            }
            // Counting starts at the resume offset, so progress includes the bytes already on
            // disk.
            long downloaded = resumeOffset;
            long total = 0;
            InputStream is = null;
            FileOutputStream fos = null;

            try {   
                // 获取输入流
                is = response.body().byteStream();
                // A status outside 2xx reports errorCode 3 with the server message, and the
                // finally block still posts onFinish.
                if (!response.isSuccessful()) {
                    DownloadTask.this.notifyFailure(taskId, response.code(), 3, response.message());
                    return;
                }
                // The downloader's answer decides whether the output is appended to the existing
                // file.
                boolean append = requestBuilder.setResumeValue();
                // A reply other than 206 carries the whole file. The offset and counter are
                // therefore reset and the file is overwritten, because appending would duplicate
                // its first resumeOffset bytes.
                if (response.code() != 206) {
                    // 服务器返回完整内容，从头写入
                    resumeOffset = 0;
                    downloaded = 0;
                    append = false;
                }
                // 计算完整长度
                total = Math.max(0, resumeOffset + response.body().contentLength());
                // The total is offset plus remaining length, so resuming at 2048 with a
                // Content-Length of 8000 gives 10048. An unknown length (OkHttp's -1) at offset 0
                // is clamped to 0 and fails with errorCode 1.
                if (total <= 0) {
                    DownloadTask.this.notifyFailure(taskId, response.code(), 1, "");
                    return;
                }

                File destFile = new File(storePath);
                if (!destFile.exists()) {
                    FileUtils3.mkdirs(destFile.getAbsolutePath());
                }
                // Opens in append mode only when resuming with a 206 reply.
                fos = new FileOutputStream(destFile, append);

                if (is != null) {
                    byte[] buf = new byte[BUFFER_SIZE];
                    int len = -1;
                    while ((len = is.read(buf)) != -1) {
                        // The check runs after each read, so a chunk read at the moment of
                        // cancellation is dropped instead of written.
                        if (Thread.currentThread().isInterrupted() || cancelled) {
                            // 被中断，停止
                            break;
                        }
                        // 累计字节数
                        downloaded += len;
                        fos.write(buf, 0, len);
                        // These fields mirror the local counters so that cancel can report them,
                        // and resumeOffset follows the written length.
                        totalBytes = total;
                        downloadedBytes = downloaded;
                        resumeOffset = downloaded;
                        // 更新进度
                        if (System.currentTimeMillis() - lastNotifyTime >= PROGRESS_INTERVAL_MS) {
                            notifyProgress(taskId, downloaded, total);
                            lastNotifyTime = System.currentTimeMillis();
                        }
                    }
                    fos.flush();
                    // onComplete is posted only when the loop reached end of stream. A cancelled
                    // or interrupted run gets only onFinish.
                    if (!cancelled && !Thread.currentThread().isInterrupted()) {
                        notifyComplete(taskId, downloaded, total);
                    }
                }
            } catch (IOException e) {
                /**errorCode:1:FILE_SIZE_ERR 3:ERROR_IO */
                DownloadTask.this.notifyFailure(taskId, response.code(), 3, e.getMessage());
                e.printStackTrace();
            } finally {
                // 关闭输入流
                AsyncHttpClient.silentCloseInputStream(is);
                // 关闭输出流
                AsyncHttpClient.silentCloseOutputStream(fos);
                // Posted on every path after a non-null response, including failures and
                // cancellation, with the counters as they stood. downloaded may still equal the
                // resume offset if nothing was read.
                notifyFinish(taskId, downloaded, total);
            }
        }
    };

    private void notifyFailure(final long taskId, final int httpCode, final int errorCode, final String errorMsg) {
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailure(taskId, httpCode, errorCode, errorMsg);
                }
            });
        }
    }

    /**
     * Called directly rather than posted, so the listener runs on the thread reading the body.
     */
    private void notifyProgress(long id, long downloaded/* downloaded 已下载字节数 */, long total /* total 文件总字节数 */) {
        if (listener != null) {
            listener.onProgress(id, downloaded, total);
        }
    }

    /**
     * A cancel is reported through the listener's onCancel callback.
     */
    private void notifyPause(final long taskId, final long downloaded, final long total) {
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onCancel(taskId, downloaded, total);
                }
            });
        }
    }

    private void notifyComplete(final long id, final long downloaded, final long total) {
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(id, downloaded, total);
                }
            });
        }
    }
    private void notifyFinish(final long taskId, final long downloaded, final long total) {
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFinish(taskId, downloaded, total);
                }
            });
        }
    }
    private void notifyStart(final long taskId) {
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onStart(taskId);
                }
            });
        }
    }
    private void notifyStop(final long taskId) {
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onStop(taskId);
                }
            });
        }
    }
}
