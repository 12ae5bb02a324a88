/*
 * Sends one ClientData record to the server as its UTF-8 string form and judges the server's JSON
 * reply. The overridden ReportTask hooks cast the generic ReportData to ClientData and forward to
 * public helpers. Two of those helpers hand the decision back to the superclass: validateData for
 * whether to report, and notifyFailure for failures. A reply counts as a success only when the
 * HTTP code is 200 and the JSON "flag" field is 1. isEnabled returns a constant false.
 */
package app.core;

import android.util.Log;

import com.quavivik.bisdk.receiver.ReportAlarmReceiver;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.client.methods.HttpHead;
import org.json.JSONException;
import org.json.JSONObject;

public class ClientDataReporter  extends ReportTask {
  @Override
  protected void writeBody(OutputStream os, ReportData report) throws IOException {
    // The cast assumes a ClientData is passed; any other ReportData subtype throws
    // ClassCastException here.
    writeClientData(os, (ClientData) report);
  }

  @Override
  protected String getUrl() {
    // The SDK's own hosts are its encrypted keys (KeyProvider), not read here.
    return ReportAlarmReceiver.getUrl("/bisdk/v1/client");
  }

  @Override
  protected HttpHead getHeaders() {
    HttpHead head = new HttpHead();
    head.setHeader("Content-Type", "application/octet-stream");
    head.setHeader("UserAgent", UserAgentHelper.getUserAgent());
    return head;
  }

  protected void writeClientData(OutputStream os, ClientData data) throws IOException {
    // The body is only data.toString() as UTF-8, with no framing, which matches the octet-stream
    // Content-Type set in getHeaders.
    os.write(data.toString().getBytes("UTF-8"));
  }

  @Override
  public boolean shouldReport(ReportData entity) {
    return validateData((ClientData) entity);
  }

  public boolean validateData(ClientData data) {
    // Adds no client-specific check; the result is whatever ReportTask.shouldReport decides.
    return super.shouldReport(data);
  }

  @Override
  public boolean onSuccess(int resultCode, byte[] responseBody, ReportData report) {
    return handleClientResponse(resultCode, responseBody, (ClientData) report);
  }

  public boolean handleClientResponse(int resultCode, byte[] responseBody, ClientData data) {

    Log.i("ClientDataReport", "code:" + resultCode + "  info:" + data.toString());
    PushRegistry.log(0, "ClientDataReport -- url:" + getUrl() + " code:" + resultCode + "  info:" + data.toString());

    try {
      String responseString = new String(responseBody);
      JSONObject json = new JSONObject(responseString);
      // getInt throws JSONException when "flag" is missing or not numeric, which ends in the catch
      // and a false return. For example, code 200 with {"flag":0} is logged and returns false,
      // while code 200 with {"flag":1} returns true.
      int flag = json.getInt("flag");

      if (resultCode == 200 && flag == 1) {
        PushRegistry.log(-1, json.toString());
        return true;
      } else {
        Log.e("ClientDataReport", "" + json.toString());
        PushRegistry.log(-1, json.toString());
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return false;
  }

  @Override
  public void onFailed(int statusCode, String remark, ReportData report) {
    notifyFailure(statusCode, remark, ((ClientData) report));
  }

  public void notifyFailure(int statusCode, String remark, ClientData report) {
    super.onFailed(statusCode, remark, report);
  }

  @Override
  public boolean isEnabled() {
    return false;
  }
}
