/*
 * A thread pool that starts with 3 threads and an unbounded queue. Its thread count can be resized
 * from the device's current network type, so faster links run more tasks at once and queued tasks
 * wait on slow links.
 */
package app.core;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class NetworkAwareExecutor extends ThreadPoolExecutor {
	//设置并行任务数为3
	private static final int POOL_SIZE = 3;

	/**
	 * Core and maximum sizes are equal and the queue never fills, so the pool's thread count is
	 * set only through the core size.
	 */
	public NetworkAwareExecutor() {
		super(POOL_SIZE, POOL_SIZE, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(),
			new SystemServices.DefaultThreadFactory());
	}

	/**
	 * Maps the network to a thread count: Wi-Fi, WiMAX or Ethernet gives 4, LTE/HSPAP/eHRPD gives
	 * 3, UMTS/CDMA/EVDO gives 2, and GPRS/EDGE gives 1. No connection, or an unknown type or
	 * subtype, falls back to POOL_SIZE.
	 */
	void adjustPoolSize(NetworkInfo info) {
		if (info == null || !info.isConnectedOrConnecting()) {
			setPoolSize(POOL_SIZE);
		} else {
			switch (info.getType()) {
				case ConnectivityManager.TYPE_WIFI:
				case ConnectivityManager.TYPE_WIMAX:
				case ConnectivityManager.TYPE_ETHERNET:
					setPoolSize(4);
					break;
				case ConnectivityManager.TYPE_MOBILE:
					switch (info.getSubtype()) {
						case TelephonyManager.NETWORK_TYPE_LTE:  // 4G
						case TelephonyManager.NETWORK_TYPE_HSPAP:
						case TelephonyManager.NETWORK_TYPE_EHRPD:
							setPoolSize(3);
							break;
						case TelephonyManager.NETWORK_TYPE_UMTS: // 3G
						case TelephonyManager.NETWORK_TYPE_CDMA:
						case TelephonyManager.NETWORK_TYPE_EVDO_0:
						case TelephonyManager.NETWORK_TYPE_EVDO_A:
						case TelephonyManager.NETWORK_TYPE_EVDO_B:
							setPoolSize(2);
							break;
						case TelephonyManager.NETWORK_TYPE_GPRS: // 2G
						case TelephonyManager.NETWORK_TYPE_EDGE:
							setPoolSize(1);
							break;
						default:
							setPoolSize(POOL_SIZE);
							break;
					}
					break;
				default:
					setPoolSize(POOL_SIZE);
					break;
			}
		}
	}

	/**
	 * The order keeps core from ever exceeding maximum, which ThreadPoolExecutor rejects. For
	 * example, going from 3 to 4 raises the maximum to 4 before setting the core. Going from 4 to
	 * 1 lowers the core before the maximum.
	 */
	private void setPoolSize(int size) {
		if (size > getMaximumPoolSize()) setMaximumPoolSize(size);
		setCorePoolSize(size);
		setMaximumPoolSize(size);
	}
}
