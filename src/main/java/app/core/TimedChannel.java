/*
 * Registers a selectable channel, switched to non-blocking mode, with its own selector for reads,
 * then waits for readiness until an absolute deadline. When the wait ends with nothing ready, it
 * throws SocketTimeoutException; close2 closes both the selector and the channel.
 */
package app.core;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;

class TimedChannel {

	protected SelectionKey selectionKey;
	protected long deadline;

	protected TimedChannel(SelectableChannel channel, long timeout)
			throws IOException {

		// The value is stored as given and used by awaitSelect as an absolute time in epoch
		// milliseconds.
		deadline = timeout;
		Selector selector = null;

		try {
			selector = Selector.open();
			// Controls on blocking mode
			channel.configureBlocking(false); // Non-blocking
			selectionKey = channel.register(selector,
					SelectionKey.OP_READ);
		} catch (Throwable e) {
			// On a setup failure, both the selector and the channel are closed before the error is
			// rethrown.
			if (selector != null) {
				selector.close();
			}
			channel.close();
			throw e;
		}
	}
	
	final void close2() throws IOException {
		selectionKey.selector().close();
		selectionKey.channel().close();
	}

	protected static void awaitSelect(SelectionKey selectionKey, long deadline)
			throws IOException {

		int n;
		// Remaining time: a deadline 5,000 ms away selects for up to 5,000 ms. Zero uses selectNow
		// because select(0) would block indefinitely.
		long timeout = deadline - System.currentTimeMillis();

		if (timeout > 0) {
			n = selectionKey.selector().select(timeout);
		} else if (timeout == 0) {
			n = selectionKey.selector().selectNow(); 
		} else {
			n = 0;
		}
		// Nothing ready, whether from expiry, a wakeup or a deadline already past, is reported as
		// a timeout.
		if (n == 0) {
			throw new SocketTimeoutException();
		}
	}
}
