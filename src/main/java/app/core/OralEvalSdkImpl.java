/*
 * Wraps the evaluation SDK around one background HandlerThread: the constructor starts it and
 * posts creation of an Arbitrator onto it, and the handlers from startEvaluation and
 * getResultHandler run on that same looper. Device strings (a Wi-Fi MAC id and a
 * brand/model/package description) live in static fields shared by every instance and are filled
 * lazily on first request. release clears Arbitrator.instance and quits the looper, stop2 posts an
 * exStop event while the thread is alive, and stop blocks until the thread ends.
 */
package app.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.altemex.edu.oraleval.sdk.sep15.IOralEvalSDK;
import com.altemex.edu.oraleval.sdk.sep15.handlers.Arbitrator;

class OralEvalSdkImpl implements IOralEvalSDK, OralEvalEngine {
    /**
     * Static, so shared by all instances; returned as-is by getUserId and getEvalMode, starting as
     * null and 0.
     */
    public static String sessionKey = null;
    public static int sessionState = 0;
    static String macId;
    static String deviceInfo;
    HandlerThread workerThread;
    Handler workerHandler;
    private IOralEvalSDK.Callback callback;
    private Context context;
    private OralEvalSdk.OralEvalParams config;

    OralEvalSdkImpl(Context context, OralEvalSdk.OralEvalParams config, IOralEvalSDK.Callback callback) {
        Runtime.getRuntime().gc();

        this.context = context;
        this.config = config;
        this.callback = callback;

        // start() must come before getLooper(), which returns null for a thread that has not
        // started.
        workerThread = new HandlerThread("OralEvalSDK-BGT");
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());

        AppLogger.setLogLevel(config.getLogLevel());

        // The Arbitrator is built on the worker thread rather than the caller's, after the log
        // level has been set.
        workerHandler.post(new Runnable() {
            public void run() {
                new Arbitrator(OralEvalSdkImpl.this);
            }
        });
    }

    @Override
    public String getUserId() {
        return sessionKey;
    }

    @Override
    public int getEvalMode() {
        return sessionState;
    }

    @Override
    public String getAudioPath() {
        // loadDeviceInfo fills both deviceInfo and macId, so one call here also serves
        // getSentenceId.
        if (deviceInfo == null)
            loadDeviceInfo(context);

        return deviceInfo;
    }

    @Override
    public void release() {
        Arbitrator.instance = null;

        // Looper quit discards messages still queued, so an exStop posted by stop2 but not yet run
        // is dropped.
        workerThread.quit();

    }

    @Override
    public String getSentenceId() {
        if (macId == null) {
            loadDeviceInfo(context);
        }

        return macId;
    }

    @Override
    public String getRefText() {
        return "YOUR_APP_KEY";
    }

    @Override
    public IOralEvalSDK.Callback getListener() {
        return callback;
    }

    @Override
    public void stop() {
        try {
            // Blocks the caller until the worker ends, which happens once its looper quits, as in
            // release; an interrupt is swallowed.
            workerThread.join();
        } catch (InterruptedException ignored) {

        }
    }

    @Override
    public Handler startEvaluation(String gradient, final MessageHandler handler) {
        final HandlerThread thread = workerThread;
        Log.i("SDK", "new  " + gradient + "handler @ t" + thread.getId());
        // Each call makes a new Handler on the shared worker looper that forwards every message to
        // the given MessageHandler; gradient only appears in the log line.
        return new Handler(workerThread.getLooper()) {
            public void handleMessage(Message msg) {
                handler.handleMessage(msg);
            }
        };
    }

    @Override
    public Handler getResultHandler() {
        return workerHandler;
    }

    @Override
    public OralEvalSdk.OralEvalParams getConfig() {
        return config;
    }

    @Override
    public void stop2() {
        try {

            // Skips posting once the thread has ended; the null check inside covers release having
            // cleared the arbitrator.
            if (workerThread != null && workerThread.isAlive()) {
                workerHandler.post(new Runnable() {
                    public void run() {
                        try {
                            if (Arbitrator.instance != null)
                                Arbitrator.instance.fireEvent(Arbitrator.ExternalEvents.exStop, (Object) null);
                        } catch (Exception e) {
                            AppLogger.DEFAULT.error("OralEvalSDK", "ERROR-----ERROR---------------", e);
                        }
                    }
                });
            }

        } catch (Exception e1) {
            AppLogger.DEFAULT.error("OralEvalSDK", "ERROR-----ERROR---------------", e1);
        }
    }

    @Override
    public String getLogs() {
        return AppLogger.DEFAULT.getLogText();
    }

    private static void loadDeviceInfo(Context context) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();

        macId = "MAC-" + info.getMacAddress();

        // The version name is appended after the trailing space, leaving two spaces before it; if
        // lookup fails the string ends with that space.
        deviceInfo = "Android 3.4.7 " + Build.BRAND + " " + Build.MODEL + Build.VERSION.SDK + " " + context.getPackageName() + " ";

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            deviceInfo = deviceInfo + " " + packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            AppLogger.DEFAULT.error("SDK", "SHOULD NOT SHOWN because we are looking for current package information", e);
        }
    }
}
