/*
 * Reports a LogEvent by putting the event's URL-encoded page into the query string of a fixed
 * endpoint. The request body and status handling stay with ReportTask. The body written here is
 * empty, and isEnabled returns false. send stores the event before delegating, so getUrl, which
 * reads that field, only works after send has run.
 */
package app.core;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.client.methods.HttpHead;
import org.apache.http.protocol.HTTP;

public class EventLogReport extends ReportTask<LogEvent> {

    private LogEvent event;

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public boolean onSuccess(int statusCode, byte[] responseBody, LogEvent data) {
        // Logs the raw response body as text and marks the response as handled.
        Log.e("EventSpecLogReport", new String(responseBody));
        return true;
    }

    @Override
    public boolean send(Context context, String url,
            LogEvent data) {
        // Must be set before the superclass send runs, because getUrl reads the page from this
        // field.
        this.event = data;
        return super.send(context, url, data);
    }

    @Override
    protected String getUrl() {

        // Kept only if UTF-8 encoding throws; otherwise it is replaced by the encoded page.
        String page = "{}";
        try {
            page = URLEncoder.encode(event.getPage(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "http://track.example/event?" +
                "cid=9000" +
                "&eid=bi_sdk_rtlog" +
                "&p=" + page;
    }

    @Override
    protected HttpHead getHeaders() {
        HttpHead headers = new HttpHead();
        headers.setHeader(HTTP.CONTENT_TYPE, "application/octet-stream");
        headers.setHeader("UserAgent", UserAgentHelper.getUserAgent());
        return headers;
    }

    @Override
    protected void writeBody(OutputStream out, LogEvent data)
            throws IOException {
    }
}
