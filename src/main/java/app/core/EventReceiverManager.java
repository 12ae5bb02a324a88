/*
 * Keeps one shared manager that holds the application context taken from AppContext and three
 * receivers, for SD card, network and telephony events. Each receiver is built with a reference
 * back to this manager. Listener add and remove calls are forwarded to the matching receiver.
 * registerReceiver and unregisterReceiver pass straight through to the stored context.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import com.quavivik.framework.monitor.NetworkEventReceiver;
import com.quavivik.framework.monitor.SDCardEventReceiver;
import com.quavivik.framework.monitor.TelephonyEvenReceiver;

/**
 * 系统广播事件管理.
 */
public final class EventReceiverManager {

    private Context context;
    private SDCardEventReceiver sdCardReceiver;
    private NetworkEventReceiver networkReceiver;
    private TelephonyEvenReceiver telephonyReceiver;

    /**
     * Created on the first getInstance call, under a lock on the class.
     */
    private static EventReceiverManager instance;

    public static EventReceiverManager getInstance() {
        if (instance == null) {
            synchronized (EventReceiverManager.class) {
                if (instance == null) {
                    instance = new EventReceiverManager();
                }
            }
        }
        return instance;
    }

    private EventReceiverManager() {
        // The context is read once here. AppContext must already hold the application before the
        // first getInstance, or every register and unregister call later works on whatever was
        // returned.
        this.context = AppContext.getInstance().getApplication();

        // Each receiver is handed this manager while its constructor is still running.
        this.sdCardReceiver = new SDCardEventReceiver(this);
        this.networkReceiver = new NetworkEventReceiver(this);
        this.telephonyReceiver = new TelephonyEvenReceiver(this);
    }

    /**
     * 返回上下文.
     */
    public Context getContext() {
        return this.context;
    }

    /**
     * 注册系统广播监听.
     */
    public void registerReceiver(IntentFilter filter, BroadcastReceiver receiver) {
        // The parameters arrive as filter then receiver but are passed to Context in the receiver,
        // filter order.
        this.context.registerReceiver(receiver, filter);
    }

    /**
     * 销毁系统广播监听.
     */
    public void unregisterReceiver(BroadcastReceiver receiver) {
        // Android's Context.unregisterReceiver throws IllegalArgumentException for a receiver that
        // is not registered.
        this.context.unregisterReceiver(receiver);
    }

    /**
     * 添加 SDCard 监听.
     */
    public void addSdCardListener(SdCardListener listener) {
        // Listener bookkeeping lives in the receiver; this manager keeps no listener lists of its
        // own.
        sdCardReceiver.addListener(listener);
    }

    /**
     * 删除 SDCard 监听.
     */
    public void removeSdCardListener(SdCardListener listener) {
        sdCardReceiver.removeListener(listener);
    }

    /**
     * 添加网络状态监听.
     */
    public void addNetworkListener(NetworkListener listener) {
        networkReceiver.addListener(listener);
    }

    /**
     * 移除网络状态监听.
     */
    public void removeNetworkListener(NetworkListener listener) {
        networkReceiver.removeListener(listener);
    }

    /**
     * 添加电话状态监听服务.
     */
    public void addTelephonyListener(PhoneCallListener listener) {
        telephonyReceiver.addPhoneCallListener(listener);
    }

    /**
     * 移除电话状态监听服务.
     */
    public void removeTelephonyListener(PhoneCallListener listener) {
        telephonyReceiver.removePhoneCallListener(listener);
    }
}
