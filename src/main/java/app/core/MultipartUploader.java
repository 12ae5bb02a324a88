/*
 * Streams a multipart body to an HTTP endpoint and gathers the reply into an integer-keyed map.
 * Calls must run in order: create, setInputStream and connect, then pipe or read until they return
 * zero or less, then getResponse, then close. The KEY_ constants are the keys that getResponse
 * fills.
 */
package app.core;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class MultipartUploader {
    /**
     * connect substitutes its host argument for the _HOST_TBR_ token.
     */
    static final String UPLOAD_URL_TEMPLATE = "http://_HOST_TBR_/eval/opus";
    public static final Integer KEY_SESSION_ID = 1;
    public static final Integer KEY_JSON = 2;
    public static final Integer KEY_TEXT = 3;
    public static final Integer KEY_STATUS_CODE = 4;

    private String boundary;
    private String fileId;
    private String appKey;
    private String deviceId;
    private String sessionId;
    private String payloadKey;

    private VoiceUploadStream inputReader;
    private OutputStream outputStream;
    private HttpURLConnection connection;

    private int connectTimeout;
    private int readTimeout;

    public static MultipartUploader create(int connectTimeout, int readTimeout, String deviceId, String appKey, String fileId, String payloadKey, String sessionId) throws IOException {
        MultipartUploader uploader = new MultipartUploader();

        // The boundary is the session id with hyphens stripped, e.g. "ab-12-cd" becomes "ab12cd";
        // sessionId must be non-null here.
        uploader.boundary = (sessionId).replaceAll("-", "");

        uploader.fileId = fileId;
        uploader.payloadKey = payloadKey;
        uploader.connectTimeout = connectTimeout;
        uploader.readTimeout = readTimeout;
        uploader.deviceId = deviceId;
        uploader.appKey = appKey;
        uploader.sessionId = sessionId;

        return uploader;
    }

    /**
     * Call after create so the boundary, file id and payload key are set.
     */
    public void setInputStream(InputStream input) {
        inputReader = new VoiceUploadStream(this.boundary, this.fileId, this.payloadKey, input);
    }

    public void connect(String host) throws IOException {
        connection = (HttpURLConnection) new URL(UPLOAD_URL_TEMPLATE.replace("_HOST_TBR_", host)).openConnection();
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);
        connection.setDoOutput(true);
        // setDoOutput makes the request a POST; chunked streaming lets the body go out without
        // knowing its length up front.
        connection.setChunkedStreamingMode(1);
        connection.setRequestProperty("session-id", sessionId);
        connection.setRequestProperty("device-id", deviceId);
        connection.setRequestProperty("appkey", appKey);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + this.boundary);

        connection.connect();

        // pipe writes to this stream, so connect must come before the first pipe or read call.
        outputStream = connection.getOutputStream();
    }

    public VoiceUploadStream getReader() {
        return inputReader;
    }

    public int read(int size) throws IOException {
        return pipe(new byte[size]);
    }

    /**
     * Returns the reader's count unchanged; zero or negative writes nothing, which callers can
     * treat as end of input.
     */
    public int pipe(byte[] buf) throws IOException {
        int len = inputReader.read(buf);

        if (len > 0) {
            outputStream.write(buf, 0, len);
        }
        return len;
    }

    public HashMap<Integer, Object> getResponse() throws IOException {
        HashMap<Integer, Object> response = new HashMap<>(4);

        response.put(KEY_STATUS_CODE, connection.getResponseCode());

        inspectResponseHeaders(response);
        String respData = readResponse();

        if (respData != null) {
            // A body counts as JSON only by a leading brace: {"ok":1} goes under KEY_JSON, "done"
            // under KEY_TEXT; a null body adds neither.
            if (!respData.startsWith("{")) {
                response.put(KEY_TEXT, respData);
            } else {
                response.put(KEY_JSON, respData);
            }
        }

        return response;
    }

    private void inspectResponseHeaders(HashMap<Integer, Object> response) throws IOException {
        // The session-id reply header is recorded only on HTTP 200 and only when non-empty.
        if (HttpURLConnection.HTTP_OK == connection.getResponseCode()) {
            String sessionId = connection.getHeaderField("session-id");

            if (!TextUtils.isEmpty(sessionId)) {
                response.put(KEY_SESSION_ID, sessionId);
            }
        }
    }

    // Returns null when no response body stream is available
    private String readResponse() throws IOException {
        InputStream responseStream;
        try {
            // HttpURLConnection throws here for error statuses, so those replies yield null rather
            // than an exception.
            responseStream = connection.getInputStream();
        } catch (Exception exc) {
            return null;
        }

        if (responseStream == null) {
            return null;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream(2048);
        byte[] buf = new byte[1024];
        int len;

        do {
            len = responseStream.read(buf);

            if (len > 0) {
                baos.write(buf, 0, len);
            }
        } while (len > 0);

        String respData = new String(baos.toByteArray());

        try {
            responseStream.close();
        } catch (Exception exc) {
            // ignored
        }

        return respData;
    }

    public void close() throws IOException {
        // Each resource closes in its own try, so a failure in one still lets the others close.
        try {
            outputStream.close();
        } catch (Exception exc) {
            // intentionally left blank
        }

        try {
            inputReader.close();
        } catch (Exception exc) {
            // intentionally left blank
        }

        try {
            connection.disconnect();
        } catch (Exception exc) {
            // intentionally left blank
        }

        // With these fields cleared, a closed uploader needs setInputStream and connect again
        // before use.
        outputStream = null;
        inputReader = null;
        connection = null;
    }

    /**
     * Ends only the request body, leaving the connection open so getResponse can still read the
     * reply.
     */
    public void closeOutput() {
        try {
            outputStream.close();
        } catch (Exception exc) {
            // intentionally left blank
        }
    }
}
