/*
 * Fetches a log configuration from a report endpoint. The request body is the request object's
 * string form in UTF-8, sent as octet-stream with a user-agent header. A reply counts as accepted
 * only when the HTTP code is 200 and its JSON "flag" is 1. An accepted reply is saved as raw text
 * under a preference key. This task reports itself as not enabled.
 */
package app.core;

import android.util.Log;

import com.quavivik.bisdk.receiver.ReportAlarmReceiver;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.client.methods.HttpHead;
import org.json.JSONException;
import org.json.JSONObject;

public class LogConfigReporter extends ReportTask<RequestInfo> {
    private String url;

    @Override
    public boolean onSuccess(int code, byte[] response, RequestInfo requestInfo) {
        // The cast assumes the base task passes a ReportInfo; any other RequestInfo subtype throws
        // ClassCastException here.
        return handleConfig(code, response, (ReportInfo) requestInfo);
    }

    @Override
    protected void writeBody(OutputStream outputStream, RequestInfo requestInfo) throws IOException {
        // The same cast applies to the body writer, so both paths need ReportInfo requests.
        writeInfo(outputStream, (ReportInfo) requestInfo);
    }

    @Override
    protected String getUrl() {
        // The SDK's own hosts are its encrypted keys (KeyProvider), not read here.
        url = ReportAlarmReceiver.getUrl("/bisdk/v1/logconfig");
        return url;
    }

    @Override
    protected HttpHead getHeaders() {
        HttpHead httpHead = new HttpHead();
        httpHead.setHeader("Content-Type", "application/octet-stream");
        httpHead.setHeader("UserAgent", UserAgentHelper.getUserAgent());
        return httpHead;
    }

    protected void writeInfo(OutputStream outputStream, ReportInfo reportInfo) throws IOException {
        // Flushes but does not close the stream, so closing it is left to the caller.
        outputStream.write(reportInfo.toString().getBytes("UTF-8"));
        outputStream.flush();
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    public boolean handleConfig(int code, byte[] response, ReportInfo reportInfo) {
        Log.i("LogConfigReport", "code:" + code + "  info:" + reportInfo.toString());
        PushRegistry.log(0, "LogConfigReport -- code:" + code + "  info:" + reportInfo.toString());
        try {
            // The reply is decoded with the platform default charset. A body that is not JSON, or
            // lacks an integer "flag", throws JSONException and yields false.
            JSONObject json = new JSONObject(new String(response));
            int flag = json.getInt("flag");
            // Both checks must pass. For example, code 200 with flag 0 is rejected and only
            // logged.
            if (code == 200 && flag == 1) {
                // Only the accepted raw reply is persisted; rejected replies are just logged at
                // error level and through PushRegistry.
                PreferenceStore.getInstance().putString("analytics_logconfig", new String(response));
                PushRegistry.log(-1, json.toString());
                return true;
            }
            Log.e("LogConfigReport", "" + json.toString());
            PushRegistry.log(-1, json.toString());
            return false;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }
}
