/*
 * Process-wide singleton that holds AudioItemListener objects through weak references and passes
 * item start and end events to each listener still reachable. Collected listeners are skipped, but
 * their empty references stay in the list.
 */
package app.core;

import com.quavivik.hjaudioplayer.service.AudioItemModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AudioListenerRegistry {
	
	private static AudioListenerRegistry instance = null;
	
	private List<WeakReference<AudioItemListener>> listeners = new ArrayList<WeakReference<AudioItemListener>>();
	
	/**
	 * Synchronized lazy creation, so concurrent first calls get the same instance.
	 */
	public synchronized static AudioListenerRegistry getInstance(){
		if(instance==null)
			instance = new AudioListenerRegistry();
		return instance;
	}
	
	private AudioListenerRegistry(){
		
	}
	
	/**
	 * Null is ignored, and the same object (compared by identity) is never added twice.
	 */
	public synchronized void addListener(AudioItemListener listener) {

		if (listener == null) {
			return;
		}
		for (WeakReference<AudioItemListener> wproxy : listeners) {
			AudioItemListener proxy = (wproxy != null) ? wproxy.get() : null;
			if (proxy != null && listener == proxy) {
				return;
			}
		}
		WeakReference<AudioItemListener> lastOne = new WeakReference<AudioItemListener>(listener);
		listeners.add(lastOne);
	}

	public synchronized void removeListener(AudioItemListener listener) {
		if (listener == null) {
			return;
		}
		for (WeakReference<AudioItemListener> wproxy : listeners) {
			AudioItemListener proxy = (wproxy != null) ? wproxy.get() : null;
			if (proxy != null && listener == proxy) {
				// Removing inside the for-each loop works only because the method returns straight
				// away.
				listeners.remove(wproxy);
				return;
			}
		}
	}

	
	/**
	 * Runs on the caller's thread and calls listeners in the order they were added.
	 */
	public void notifyItemStart(AudioItemModel item){
		for (WeakReference<AudioItemListener> wproxy : listeners) {
			AudioItemListener proxy = (wproxy != null) ? wproxy.get() : null;
			if (proxy != null ) {
				proxy.onItemStart(item);
			}
		}
	}
	
	public void notifyItemEnd(AudioItemModel item){
		for (WeakReference<AudioItemListener> wproxy : listeners) {
			AudioItemListener proxy = (wproxy != null) ? wproxy.get() : null;
			if (proxy != null ) {
				proxy.onItemEnd(item);
			}
		}
	}
	
}
