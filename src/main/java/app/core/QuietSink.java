/*
 * The closed flag is shared by write, flush and close. After any of them fails, writes discard
 * their bytes and flush and close do nothing. Failures are never rethrown to the caller.
 */
package app.core;

import java.io.IOException;

import okio.Buffer;
import okio.ForwardingSink;
import okio.Sink;

/* Forwards to the wrapped sink; after the first I/O error, further writes are discarded and errors are reported via onIoError. */
class QuietSink extends ForwardingSink {
    /**
     * Set by the first failing write, flush or close, and never cleared. A successful close leaves
     * it false.
     */
    private boolean closed;

    public QuietSink(Sink sink) {
        super(sink);
    }

    public void write(Buffer source, long byteCount) throws IOException {
        if (this.closed) {
            // Skipping consumes the bytes from the source buffer, so the caller sees them consumed
            // just as after a real write.
            source.skip(byteCount);
            return;
        }
        try {
            super.write(source, byteCount);
        } catch (IOException e) {
            this.closed = true;
            onIoError(e);
        }
    }

    public void flush() throws IOException {
        if (!this.closed) {
            try {
                super.flush();
            } catch (IOException e) {
                this.closed = true;
                onIoError(e);
            }
        }
    }

    public void close() throws IOException {
        if (!this.closed) {
            try {
                super.close();
            } catch (IOException e) {
                this.closed = true;
                onIoError(e);
            }
        }
    }

    /**
     * Runs at most once per sink, because every caller checks closed before forwarding and sets it
     * before calling here.
     */
    protected void onIoError(IOException e) {
    }
}
