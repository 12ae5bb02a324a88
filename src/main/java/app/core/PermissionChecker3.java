/*
 * Runs runtime permission requests one at a time. Each request is queued, and only one is
 * dispatched at a time: it is granted at once if its permissions are already held, or otherwise
 * handed to ShadowPermissionActivity. When that activity reports a finished request through the
 * registered listener, the next queued request is polled and dispatched, and the listener's return
 * value tells whether one was started. Where no runtime check is needed, requests are granted
 * right away without being queued.
 */
package app.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.quavivik.permissiondispatcher.PermissionItem;
import com.quavivik.permissiondispatcher.ShadowPermissionActivity;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import junit.framework.Assert;

/**
 * <p>
 * 有代码来保证权限请求不是并发的.
 * </p>
 *
 */
public class PermissionChecker3 {
    private static final String TAG = "CheckPermission";

    private static PermissionChecker3 instance;

    class PendingRequest {
        public PendingRequest(PermissionItem item, PermissionCallback cb) {
            this.item = item;
            this.callback = cb;
        }

        PermissionItem item;
        PermissionCallback callback;
    }


    private Queue<PendingRequest> pendingRequests = new ConcurrentLinkedQueue<>();
    /*
     * 一旦收到ShadowPermissionActivity的权限请求完成通知，会开始发起下一次权限请求
     * onRequestFinished返回false表示从队列中移除了所有请求，需要等待下次权限请求
     */
    private PendingRequest currentRequest;

    /**
     * Polls the next request into currentRequest. When the queue is empty this leaves
     * currentRequest null, so the next requestPermission call dispatches directly.
     */
    private ShadowPermissionActivity.OnPermissionRequestFinishedListener permissionListener = new ShadowPermissionActivity.OnPermissionRequestFinishedListener() {
        @Override
        public boolean onRequestFinished(String[] permissions) {
            currentRequest = pendingRequests.poll();
            if (currentRequest != null) {
                dispatchRequest(currentRequest);
            }
            return currentRequest != null;
        }
    };


    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Context appContext;

    private PermissionChecker3(Context context) {
        // Only the application context is kept, so the singleton holds no reference to an
        // activity.
        appContext = context.getApplicationContext();
        // Registering the listener on ShadowPermissionActivity lets each finished prompt drive
        // this queue.
        ShadowPermissionActivity.setOnPermissionRequestFinishedListener(permissionListener);
    }

    public static PermissionChecker3 getInstance(Context context) {
        if (instance == null) {
            synchronized (PermissionChecker3.class) {
                if (instance == null) {
                    instance = new PermissionChecker3(context);
                }
            }
        }
        return instance;
    }

    public void requestPermission(PermissionItem item, final PermissionCallback callback) {
        // A null item or callback is ignored and no callback runs.
        if (item == null || callback == null) {
            return;
        }

        if (!PermissionUtil.needsRuntimeCheck()) {
            // notifyGranted also runs the finished listener, which polls the queue.
            notifyGranted(item, callback);
            return;
        }

        pendingRequests.add(new PendingRequest(item, callback));
        // Dispatches now only when nothing is in progress; otherwise the request waits until the
        // listener polls it.
        if (currentRequest == null) {
            currentRequest = pendingRequests.poll();
            dispatchRequest(currentRequest);
        }
    }

    private void dispatchRequest(PendingRequest request) {
        PermissionItem item = request.item;
        PermissionCallback callback = request.callback;

        // Permissions that are already held are granted without starting the activity, and
        // notifyGranted then moves the queue forward itself.
        if (PermissionUtil.hasPermissions(appContext, item.permissions)) {
            notifyGranted(item, callback);
        } else {
            ShadowPermissionActivity.start(appContext, item.permissions, item.rationalMessage,
                    item.rationalButton, item.needGotoSetting, item.settingText, item.deniedMessage,
                    item.deniedButton, callback);
        }
    }

    private void notifyGranted(PermissionItem item, PermissionCallback callback) {
        Assert.assertNotNull(item);
        if (null != callback) {
            callback.onGranted();
        }
        // Advances to the next queued request, the same step a finished ShadowPermissionActivity
        // prompt triggers through the listener.
        permissionListener.onRequestFinished(item.permissions);
    }

    private void notifyDenied(PermissionItem item, PermissionCallback callback) {
        Assert.assertNotNull(item);
        if (null != callback) {
            callback.onDenied();
        }
        permissionListener.onRequestFinished(item.permissions);
    }
}
