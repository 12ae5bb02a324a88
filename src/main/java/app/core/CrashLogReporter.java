/*
 * Uploads one crash record as a two-part multipart/form-data body. The first part is a "content"
 * text field holding the record's string form. The second is a "crashinfo" file part with the
 * gzip-compressed bytes of the crash file. The record's path may name a file or a directory; for a
 * directory, both hasCrashFile and writeCrashBody use the first regular file that listFiles
 * returns. After a reply with HTTP 200 and JSON flag 1, the path is deleted. The overridden hooks
 * cast ReportData to CrashInfo and forward to public helpers.
 */
package app.core;

import android.text.TextUtils;
import android.util.Log;

import com.quavivik.bisdk.receiver.ReportAlarmReceiver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.zip.GZIPOutputStream;

import org.apache.http.client.methods.HttpHead;
import org.json.JSONException;
import org.json.JSONObject;

public class CrashLogReporter extends ReportTask {
  /**
   * The header's boundary parameter and every delimiter line in writeCrashBody use this one
   * boundary, so both must stay in step.
   */
  public static final String BOUNDARY_TEXT = "BoundaryE5vLs0IpESrqJ6YZ";
  public static final byte[] DASHES = ("--").getBytes();
  public static final byte[] BOUNDARY_BYTES = BOUNDARY_TEXT.getBytes();
  public static final byte[] CRLF = "\r\n".getBytes();
  public static final String CONTENT_DISPOSITION = "Content-Disposition: form-data; name=";
  public static final String CONTENT_FIELD = "\"content\"";
  public static final String CRASH_INFO_PART = "\"crashinfo\"; filename=\"{0}\"";
  public static final String CONTENT_TYPE_OCTET = "Content-Type: application/octet-stream";
  public static final int BUFFER_SIZE = 1024 * 4;
  /**
   * Static, so every instance shares this 4096-byte copy buffer; each read in writeCrashBody fills
   * at most BUFFER_SIZE bytes of it.
   */
  public static final byte[] buffer2 = new byte[BUFFER_SIZE];
  @Override
  protected void writeBody(OutputStream os, ReportData report) throws IOException {
    writeCrashBody(os, (CrashInfo) report);
  }

  @Override
  protected String getUrl() {
    // The SDK's own hosts are its encrypted keys (KeyProvider), not read here.
    return ReportAlarmReceiver.getUrl("/bisdk/v1/crash");
  }

  @Override
  protected HttpHead getHeaders() {
    HttpHead head = new HttpHead();
    head.setHeader("Content-Type", "multipart/form-data; boundary=" + BOUNDARY_TEXT);
    head.setHeader("Content-Encoding", "gzip, deflate");
    head.setHeader("UserAgent", UserAgentHelper.getUserAgent());
    return head;
  }

  protected void writeCrashBody(OutputStream os, CrashInfo data) throws IOException {
    // Opening delimiter: "--", the boundary, then CRLF.
    os.write(DASHES);
    os.write(BOUNDARY_BYTES);
    os.write(CRLF);

    os.write(CONTENT_DISPOSITION.getBytes("UTF-8"));
    os.write(CONTENT_FIELD.getBytes("UTF-8"));
    os.write(CRLF);
    // The empty line (a second CRLF) ends the part headers; the part body starts after it.
    os.write(CRLF);
    os.write(data.toString().getBytes("UTF-8"));
    os.write(CRLF);

    os.write(DASHES);
    os.write(BOUNDARY_BYTES);
    os.write(CRLF);
    os.write(CONTENT_DISPOSITION.getBytes("UTF-8"));
    // MessageFormat puts the path in place of {0}, so a path "/x/c.log" gives name="crashinfo";
    // filename="/x/c.log".
    os.write(MessageFormat.format(CRASH_INFO_PART, data.getFilePath()).getBytes("UTF-8"));
    os.write(CRLF);
    os.write(CONTENT_TYPE_OCTET.getBytes("UTF-8"));
    os.write(CRLF);
    os.write(CRLF);
    File file = new File(data.getFilePath());
    // This uses the same rule as hasCrashFile: the first child that isFile in listing order. If no
    // child qualifies, file stays the directory itself.
    if (file.isDirectory()) {
      for (File child : file.listFiles()) {
        if (child.isFile()) {
          file = child;
          break;
        }
      }
    }

    FileInputStream fis = new FileInputStream(file);
    // GZIPOutputStream wraps os directly. finish() writes the gzip trailer without closing os, so
    // the closing delimiter can still be written after it.
    GZIPOutputStream gos = new GZIPOutputStream(os);
    int count;
    while ((count = fis.read(buffer2)) != -1) {
      gos.write(buffer2, 0, count);
    }
    gos.finish();
    fis.close();

    os.write(CRLF);
    // Closing delimiter: "--", the boundary, then "--".
    os.write(DASHES);
    os.write(BOUNDARY_BYTES);
    os.write(DASHES);
    os.flush();
    // The stream passed in is closed here, so the caller must not write to it afterwards.
    os.close();
  }

  @Override
  public boolean shouldReport(ReportData entity) {
    return hasCrashFile((CrashInfo) entity);
  }

  public boolean hasCrashFile(CrashInfo data) {
    // With no path there is nothing to upload.
    if(TextUtils.isEmpty(data.getFilePath())) {
      return false;
    }

    File file = new File(data.getFilePath());
    // A directory qualifies only if it holds at least one regular file; a directory with none
    // returns false.
    if (file.isDirectory()) {
      for (File child : file.listFiles()) {
        if (child.isFile()) {
          return true;
        }
      }

      return false;

    } else {
      // A plain path defers to ReportTask.shouldReport.
      return super.shouldReport(data);
    }
  }

  @Override
  public boolean onSuccess(int resultCode, byte[] responseBody, ReportData report) {
    return handleCrashResponse(resultCode, responseBody, (CrashInfo) report);
  }

  public boolean handleCrashResponse(int resultCode, byte[] responseBody, CrashInfo data) {

    Log.i("CrashLogReport", "code:" + resultCode + "  info:" + data.toString());
    PushRegistry.log(0, "CrashLogReport -- url:" + getUrl() + " code:" + resultCode + "  info:" + data.toString());

    try {
      String responseString = new String(responseBody);
      JSONObject json = new JSONObject(responseString);
      int flag = json.getInt("flag");
      if (resultCode == 200 && flag == 1) {
        File file = new File(data.getFilePath());
        // Whatever the path names is deleted, whether it is the crash file or the directory it
        // came from.
        if (file != null && file.exists()) {
          file.delete();
        }
        PushRegistry.log(-1, json.toString());
        return true;
      } else {
        Log.e("CrashLogReport", "" + json.toString());
        PushRegistry.log(-1, json.toString());
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return false;
  }

  @Override
  public boolean isEnabled() {
    return false;
  }
}
