/*
 * Wraps an Android Handler so its message queue holds posted Runnables and the message Callback
 * only through weak references. Each posted Runnable gets a RunnableNode that is linked into a
 * lock-guarded doubly linked list starting at runnableQueue. That list holds the strong reference,
 * and the queue gets only the node's WeakRunnable. When a WeakRunnable runs, it unlinks its node
 * and then runs its target if the target is still reachable. removeCallbacks finds the node by
 * identity, unlinks it and removes its wrapper from the handler, while message calls pass straight
 * through.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class WeakHandler2 {

	/**
	 * Held strongly here while the handler keeps only a WeakReference, so the callback stays
	 * reachable as long as this object is.
	 */
	private final Handler.Callback callback;
	private final WeakCallbackHandler handler;
	private Lock lock = new ReentrantLock();
	/**
	 * Sentinel head of the list of pending runnables. Its runnable is null, and every node shares
	 * the one lock.
	 */
	final RunnableNode runnableQueue = new RunnableNode(lock, null);

	/**
	 * With no callback, handleMessage drops every message. The handler uses the calling thread's
	 * Looper.
	 */
	public WeakHandler2() {
		this.callback = null;
		this.handler = new WeakCallbackHandler();
	}

	public WeakHandler2(@Nullable Handler.Callback callback) {
		this.callback = callback;
		this.handler = new WeakCallbackHandler(new WeakReference<Handler.Callback>(callback));
	}

	public WeakHandler2(@NonNull Looper looper) {
		this.callback = null;
		this.handler = new WeakCallbackHandler(looper);
	}

	public WeakHandler2(@NonNull Looper looper, @NonNull Handler.Callback callback) {
		this.callback = callback;
		this.handler = new WeakCallbackHandler(looper, new WeakReference<Handler.Callback>(callback));
	}

	public final boolean post(@NonNull Runnable r) {
		return this.handler.post(this.wrapRunnable(r));
	}

	public final boolean postAtTime(@NonNull Runnable r, long uptimeMillis) {
		return this.handler.postAtTime(this.wrapRunnable(r), uptimeMillis);
	}

	public final boolean postAtTime(Runnable r, Object token, long uptimeMillis) {
		return this.handler.postAtTime(this.wrapRunnable(r), token, uptimeMillis);
	}

	public final boolean postDelayed(Runnable r, long delayMillis) {
		return this.handler.postDelayed(this.wrapRunnable(r), delayMillis);
	}

	public final boolean postAtFrontOfQueue(Runnable r) {
		return this.handler.postAtFrontOfQueue(this.wrapRunnable(r));
	}

	/**
	 * Only the first node found for r is removed. Because append inserts newest first, posting r
	 * twice and then calling this once cancels the later post, and the earlier one still runs.
	 */
	public final void removeCallbacks(Runnable r) {
		WeakRunnable weakRunnable = this.runnableQueue.removeRunnable(r);
		if (weakRunnable != null) {
			this.handler.removeCallbacks(weakRunnable);
		}

	}

	public final void removeCallbacks(Runnable r, Object token) {
		WeakRunnable weakRunnable = this.runnableQueue.removeRunnable(r);
		if (weakRunnable != null) {
			this.handler.removeCallbacks(weakRunnable, token);
		}

	}

	/**
	 * Messages are not wrapped or tracked in the list. They reach only the weakly held callback.
	 */
	public final boolean sendMessage(Message msg) {
		return this.handler.sendMessage(msg);
	}

	public final boolean sendEmptyMessage(int what) {
		return this.handler.sendEmptyMessage(what);
	}

	public final boolean sendEmptyMessageDelayed(int what, long delayMillis) {
		return this.handler.sendEmptyMessageDelayed(what, delayMillis);
	}

	public final boolean sendEmptyMessageAtTime(int what, long uptimeMillis) {
		return this.handler.sendEmptyMessageAtTime(what, uptimeMillis);
	}

	public final boolean sendMessageDelayed(Message msg, long delayMillis) {
		return this.handler.sendMessageDelayed(msg, delayMillis);
	}

	public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
		return this.handler.sendMessageAtTime(msg, uptimeMillis);
	}

	public final boolean sendMessageAtFrontOfQueue(Message msg) {
		return this.handler.sendMessageAtFrontOfQueue(msg);
	}

	public final void removeMessages(int what) {
		this.handler.removeMessages(what);
	}

	public final void removeMessages(int what, Object object) {
		this.handler.removeMessages(what, object);
	}

	public final void removeCallbacksAndMessages(Object token) {
		this.handler.removeCallbacksAndMessages(token);
	}

	public final boolean hasMessages(int what) {
		return this.handler.hasMessages(what);
	}

	public final boolean hasMessages(int what, Object object) {
		return this.handler.hasMessages(what, object);
	}

	public final Looper getLooper() {
		return this.handler.getLooper();
	}

	private WeakRunnable wrapRunnable(@NonNull Runnable r) {
		// The explicit check is needed because @NonNull is only an annotation and does not stop a
		// null argument.
		if (r == null) {
			throw new NullPointerException("Runnable can\'t be null");
		} else {
			WeakHandler2.RunnableNode runnableNode = new WeakHandler2.RunnableNode(this.lock, r);
			this.runnableQueue.append(runnableNode);
			return runnableNode.wrapper;
		}
	}

	/**
	 * Refers to both the target and its node weakly, so a message waiting in the queue keeps
	 * neither of them alive.
	 */
	static class WeakRunnable implements Runnable {
		private final WeakReference<Runnable> runnableRef;
		private final WeakReference<RunnableNode> nodeRef;

		WeakRunnable(WeakReference<Runnable> runnableRef, WeakReference<RunnableNode> nodeRef) {
			this.runnableRef = runnableRef;
			this.nodeRef = nodeRef;
		}

		@Override
		public void run() {
			Runnable runnable = this.runnableRef.get();
			WeakHandler2.RunnableNode node = this.nodeRef.get();
			// The node is unlinked before the target runs, so a later removeCallbacks does not
			// find an entry that has already fired.
			if (node != null) {
				node.detach();
			}

			if (runnable != null) {
				runnable.run();
			}

		}
	}

	/**
	 * Both links are guarded by the lock shared with the head. The wrapper is made once in the
	 * constructor and points back at this node.
	 */
	static class RunnableNode {
		@NonNull
		final WeakRunnable wrapper;
		@NonNull
		final Runnable runnable;
		@NonNull
		Lock lock;
		@Nullable
		RunnableNode previous;
		@Nullable
		RunnableNode next;

		public RunnableNode(@NonNull Lock lock, @NonNull Runnable runnable) {
			this.runnable = runnable;
			this.lock = lock;
			this.wrapper = new WeakRunnable(new WeakReference<>(runnable), new WeakReference<>(this));
		}

		/**
		 * Joins the neighbours to each other and clears this node's links. A second call finds
		 * both links null and changes nothing. It returns the wrapper so the caller can take it
		 * off the handler.
		 */
		public WeakRunnable detach() {
			this.lock.lock();

			try {
				if (this.previous != null) {
					this.previous.next = this.next;
				}

				if (this.next != null) {
					this.next.previous = this.previous;
				}

				this.previous = null;
				this.next = null;
			} finally {
				this.lock.unlock();
			}

			return this.wrapper;
		}

		/**
		 * Inserts node right after this one. For example, the list head→A becomes head→B→A after B
		 * is appended, so the newest entry comes first.
		 */
		public void append(@NonNull WeakHandler2.RunnableNode node) {
			this.lock.lock();

			try {
				if (this.next != null) {
					this.next.previous = node;
				}

				node.next = this.next;
				this.next = node;
				node.previous = this;
			} finally {
				this.lock.unlock();
			}

		}

		@Nullable
		public WeakRunnable removeRunnable(Runnable r) {
			this.lock.lock();

			try {
				WeakHandler2.RunnableNode n = this.next;

				while (n != null) {
					if (n.runnable == r) {
						return n.detach();
					}

					n = n.next;
				}
			} finally {
				this.lock.unlock();
			}

			return null;
		}
	}

	/**
	 * Forwards a message only while callbackRef is set and its referent is still alive. Otherwise
	 * the message is silently dropped.
	 */
	static class WeakCallbackHandler extends Handler {
		private final WeakReference<Callback> callbackRef;

		WeakCallbackHandler() {
			this.callbackRef = null;
		}

		WeakCallbackHandler(WeakReference<Callback> callbackRef) {
			this.callbackRef = callbackRef;
		}

		WeakCallbackHandler(Looper l) {
			super(l);
			this.callbackRef = null;
		}

		WeakCallbackHandler(Looper l, WeakReference<Callback> callbackRef) {
			super(l);
			this.callbackRef = callbackRef;
		}

		@Override
		public void handleMessage(@NonNull Message msg) {
			if (this.callbackRef != null) {
				Callback callback = this.callbackRef.get();
				if (callback != null) {
					callback.handleMessage(msg);
				}

			}
		}
	}
}
