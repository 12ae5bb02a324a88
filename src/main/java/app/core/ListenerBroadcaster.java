/*
 * Holds listeners by weak reference and fans events out to them through a Handler. Adding and
 * removing compare by identity and ignore null, so each listener is registered at most once.
 * Subclasses give each event its meaning in dispatchEvent.
 */
package app.core;

import android.os.Handler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class ListenerBroadcaster<T>
{
	protected List<WeakReference<T>> listeners = new ArrayList<WeakReference<T>>();

	/**
	 * Built with no Looper argument, so it posts to the thread that constructed the broadcaster,
	 * and that thread must have a Looper.
	 */
	Handler handler = new Handler();

	public synchronized void addListener(T l)
	{
		if (l == null)
			return;

		for (final WeakReference<T> ref : this.listeners)
		{

			if (ref != null && l == ref.get())
				return;
		}

		final WeakReference<T> ref = new WeakReference<T>(l);

		this.listeners.add(ref);
	}

	public synchronized void removeListener(T l)
	{
		if (l == null)
			return;

		for (final WeakReference<T> ref : this.listeners)
		{

			if (ref != null && l == ref.get())
			{
				this.listeners.remove(ref);
				return;
			}
		}

	}

	public synchronized void notifyListeners(final int event, final Object... args)
	{
		for (final WeakReference<T> ref : this.listeners)
		{

			// One task is posted per entry. The referent is checked again when the task runs,
			// because it may have been collected after the task was posted.
			handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					if (ref != null && ref.get() != null)
					{
						dispatchEvent(ref.get(), event, args);
					}
				}
			});

		}
	}

	public synchronized void clearListeners()
	{
		if (this.listeners != null)
		{
			this.listeners.clear();
		}
	}

	public abstract void dispatchEvent(T l, int event, Object... args);
}
