/*
 * Declares a closeable reader of framed input whose readConnectionPreface and nextFrame may throw
 * IOException; nextFrame takes a Handler and returns a boolean. Handler has one callback per frame
 * kind, covering data, headers, stream reset, settings and their acknowledgement, ping, go-away,
 * window update, priority, push promise and alternative service.
 */
package app.core;

import com.squareup.okhttp.internal.framed.ErrorCode;
import com.squareup.okhttp.internal.framed.HeadersMode;

import java.io.Closeable;
import java.io.IOException;
import java.util.List;

import okio.ByteString;

public interface FrameReader extends Closeable {
    void readConnectionPreface() throws IOException;

    boolean nextFrame(Handler handler) throws IOException;

    public static interface Handler {
        /**
         * The payload arrives as the BufferedInput plus a byte length rather than as a byte array.
         */
        void data(boolean inFinished, int streamId, BufferedInput source, int length) throws IOException;

        void headers(boolean outFinished, boolean inFinished, int streamId, int associatedStreamId, List<HeaderField> headerBlock, HeadersMode headersMode);

        void rstStream(int streamId, ErrorCode errorCode);

        void settings(boolean clearPrevious, FrameSettings settings);

        void ackSettings();

        void ping(boolean ack, int payload1, int payload2);

        void goAway(int lastGoodStreamId, ErrorCode errorCode, ByteString debugData);

        void windowUpdate(int streamId, long windowSizeIncrement);

        void priority(int streamId, int streamDependency, int weight, boolean exclusive);

        /**
         * Only data and pushPromise declare IOException among the Handler callbacks.
         */
        void pushPromise(int streamId, int promisedStreamId, List<HeaderField> requestHeaders) throws IOException;

        void altSvc(int streamId, String origin, ByteString protocol, String host, int port, long maxAge);
    }
}
