/*
 * Request callback that reports itself disabled, intercepts every data item, accepts any response
 * and ignores errors. execute only logs the data at error level and reports success.
 */
package app.core;

import android.content.Context;
import android.util.Log;

public class LogHandler implements RequestCallback {
    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public boolean shouldIntercept(ReportData data) {
        return true;
    }

    @Override
    public boolean handleData(int requestCode, byte[] response, ReportData data) {
        return true;
    }

    @Override
    public void handleError(int code, String error, ReportData data) {

    }

    @Override
    public boolean execute(Context context, String defaultRoute, ReportData data) {
        // Calls toString on data, so a null data argument throws here.
        Log.e("LoggerHandler", "excute :"+data.toString());
        return true;
    }
}
