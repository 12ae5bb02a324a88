package app.core;

import android.os.HandlerThread;

public class NamedLooperThread extends HandlerThread {

	public NamedLooperThread(String name) {
		// Audio priority keeps voice handling from being starved by ordinary threads.
		super(name, android.os.Process.THREAD_PRIORITY_AUDIO);
		start();
		// getLooper blocks until the looper exists, so the handler constructor can bind to it.
		getLooper(); // Make sure that the thread's looper has been created.
	}
}
