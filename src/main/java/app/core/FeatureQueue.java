package app.core;

import android.util.Log;

import com.quavivik.bisdk.analytics.AnalyticsArgumentException;
import com.quavivik.bisdk.channel.Feature;
import com.quavivik.bisdk.channel.constant.FeatureType;

import java.util.ArrayList;
import java.util.Observer;

/**
 * A queue of features to be executed by workers.
 *
 */
public final class FeatureQueue {

	/** The number of worker threads. */
	private int workerCount;

	/** The default thread count. */
	public static final int DEFAULT_THREAD_COUNT = 3;

	/** The number of pending features. */
	private volatile int pendingCount;

	private ArrayList<Feature> queue;
	private ArrayList<Feature> inProgress;

	private FeatureWorker[] workers;
	
	private Observer observer;

	/**
	 * Instantiates a new queue.
	 *
	 * @param numWorkers
	 *            the number of workers in the queue
	 * @param observer
	 *            the observer added to every worker
	 */
	public FeatureQueue(int numWorkers, Observer observer) {
		this.observer = observer;
		this.workerCount = numWorkers <= 0 ? DEFAULT_THREAD_COUNT : numWorkers;
		queue = new ArrayList<Feature>(8);
		inProgress = new ArrayList<Feature>(8);
	}


	/**
	 * Start the requested queue workers.
	 */
	public void start2() {
		if (workers == null) {
			workers = new FeatureWorker[workerCount];
			for (int i = 0; i < workerCount; i++) {
				workers[i] = new FeatureWorker("worker" + i, this);
				workers[i].addObserver(observer);
				workers[i].start();
			}
		}
	}

	/**
	 * Stop all the workers.
	 */
	public void stop() {
		for (FeatureWorker worker : workers) {
			if (worker != null) {
				worker.shutdown();
			}
		}
	}

	/**
	 * Adds a feature to the pending queue
	 * 
	 * @param feature
	 *            the feature to be executed
	 */
	public <T extends Feature> void addFeature(T feature) throws InterruptedException {
		synchronized (this) {
			Log.d("SdkChannel", "feature add --"+feature.getClass().getName());
			if (workers == null) {
				throw new AnalyticsArgumentException("AnalyticsAgent can't init.");
			}
			queue.add(feature);
			pendingCount += 1;
			if (pendingCount <= workers.length) {
				notifyAll();
			}
		}
	}

	/**
	 * Take a Feature from the pending queue. If there are no pending Feature
	 * waits until a new feature arrives.
	 *
	 * @return the next feature, or null while a log feature is running
	 * @throws InterruptedException
	 *             if the take is interrupted
	 */
	protected synchronized <T extends Feature> T takeFeature() throws InterruptedException {
		while (queue.isEmpty()) {
			wait();
		}
		for (Feature running : inProgress) {
			if (isLogFeature(running.getType())) {
				// A log feature is still running; hand out nothing this time.
				return null;
			}
		}
		pendingCount -= 1;
		Feature feature = queue.get(0);
		queue.remove(feature);
		inProgress.add(feature);
		return (T)feature;
	}

	protected synchronized <T extends Feature> boolean removeRunning(T feature)
			throws InterruptedException {
		if (inProgress.remove(feature)) {
			return true;
		}
		return false;
	}

	protected synchronized <T extends Feature> void requeueFeature(T feature)
			throws InterruptedException {
		inProgress.remove(feature);
		FeatureConditions conditions = feature.getConditions();

		if (conditions == null) {
			return;
		}
		if (conditions.isRetryable() && conditions.getRetryCount() < 3) {
			queue.add(feature);
		}
	}

	/**
	 * Gets the current feature queue.
	 *
	 * @return the queue associated with this FeatureQueue
	 */
	public synchronized ArrayList<Feature> getQueue() {
		return queue;
	}

	/**
	 * Gets the number of pending features.
	 *
	 * @return the number of pending features
	 */
	public int getPendingCount() {
		return pendingCount;
	}
	
	private boolean isLogFeature(FeatureType type) {
		return type == FeatureType.CRASH_LOG || type == FeatureType.LOGS;
	}
}
