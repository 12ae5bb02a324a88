package app.core;

import android.util.Log;

import com.quavivik.bisdk.channel.Feature;
import com.quavivik.bisdk.channel.constant.FeatureType;
import com.quavivik.bisdk.channel.constant.NotifyCode;

import java.lang.ref.SoftReference;
import java.util.Observable;
import java.util.Observer;

public class FeatureWorker extends Thread {

	private FeatureType currentType;
	private boolean stopped;
	private Observable notifier;
	private SoftReference<FeatureQueue> queueRef;
	
	public FeatureWorker(String name, FeatureQueue queue) {
		super(name);
		this.queueRef = new SoftReference<FeatureQueue>(queue);
		initNotifier();
	}

	private void initNotifier() {
		notifier = new Observable() {
			@Override
			public void notifyObservers(Object arg) {
				setChanged();
				super.notifyObservers(arg);
			}
		};
		stopped = false;
	}

	/**
	 * Start the worker.
	 */
	@Override
	public void run() {
		try {
			processLoop();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Execution loop
	 * 
	 * @throws InterruptedException
	 *             if interrupted while waiting for a feature
	 */
	protected void processLoop() throws InterruptedException {
		while (!stopped) {
			if (null == queueRef.get()) {
				// The queue has been collected; stop working.
				break;
			}
			if (null != currentType) {
				currentType = null;
			}
			Feature feature = queueRef.get().takeFeature();
			if (feature == null) {
				continue;
			}
			currentType = feature.getType();
			
			if (feature.execute()) {
				Log.i("Worker","execute successful by worker:" + this.getName() + "-" + feature.getType().name() +"-" + queueRef.get().getPendingCount() + "-{"+feature.toString()+"}");
				dispatch(NotifyCode.SUCCESS, "success", feature);
				queueRef.get().removeRunning(feature);
			} else {
				dispatch(NotifyCode.ERROR_, "saved failed", feature);
				queueRef.get().requeueFeature(feature);
			}
		}
	}

	/**
	 * Notify an error during the business flow.
	 * 
	 * @param error
	 *            the code indicating what has gone wrong.
	 * @param cause
	 *            the exception that indicates the source of the error
	 * @param feature
	 *            the feature concerned
	 */
	protected void notifyError(NotifyCode error, Throwable cause, Feature feature) {
		dispatch(error, cause.getMessage(), feature);
	}

	protected void dispatch(NotifyCode notifyCode, String msg, Feature feature) {
		notifier.notifyObservers(feature);
	}

	/**
	 *
	 * 
	 * @param observer
	 *            the observer to notify upon completion
	 */
	public void addObserver(Observer observer) {
		if (notifier != null && observer != null) {
			notifier.addObserver(observer);
		}
	}

	public Observable getNotifier() {
		return notifier;
	}

	/**
	 * Notify this worker it needs to stop.
	 */
	public void shutdown() {
		this.interrupt();
		if (notifier != null) {
			notifier.deleteObservers();
			notifier = null;
		}
		stopped = true;
	}

	public FeatureType getCurrentType() {
		return currentType;
	}
}
