/*
 * Each alarm broadcast only queues an UploadFeature on the shared dispatcher; the dispatcher later
 * calls execute, which takes a class-wide lock and runs upload. upload reads all stored records
 * and sends them to the path built by getUrl. It returns true when there is nothing left to do or
 * the server accepted the records, and false when the records stay for another try.
 */
package com.quavivik.bisdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.quavivik.bisdk.channel.Feature;
import com.quavivik.bisdk.channel.constant.FeatureType;
import com.quavivik.framework.env.HJEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

import app.core.AppContext;
import app.core.ConfigUtil;
import app.core.DatabaseManager;
import app.core.DatabaseStore;
import app.core.FeatureConditions;
import app.core.NetworkUtils2;
import app.core.PreferenceStore;
import app.core.PushRegistry;

/**
 * The upload policy's alarm (AnalyticsAlarm, every policy_interval ms, the action
 * "&lt;package&gt;.REPORT_ALARM"): queues the upload of the stored analytics records.
 */
public class ReportAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            PushRegistry.dispatcher.addFeature(new UploadFeature());
        } catch (InterruptedException e) {
            // addFeature declares InterruptedException; when it is thrown, the broadcast ends with
            // nothing queued and the trace printed.
            e.printStackTrace();
        }
    }

    /**
     * The address of an upload path of the SDK. Only development mode has one (the "bisdk_url"
     * host, the stand-in server); the other hosts are the SDK's encrypted keys, not read here.
     */
    public static String getUrl(String path) {
        if (AppContext.getInstance().getMode() != HJEnvironment.Mode.MODE_DEV) {
            return null;
        }
        // Takes the first entry of the "bisdk_url" string array and appends the path, for example
        // "/bisdk/v1/records".
        return ConfigUtil.getStringArray(AppContext.getInstance().getContext(), "bisdk_url")[0] + path;
    }

    /**
     * Sends every stored record in one POST ({"records":[...]}) and deletes them once the server
     * answered 200; otherwise, or without a network (Wi-Fi when the only_wifi setting is 1), they
     * stay for the next alarm. One upload runs at a time, so no record is sent twice.
     */
    static class UploadFeature implements Feature {

        @Override
        public boolean execute() {
            // The lock is on the class, so uploads from separate UploadFeature objects wait for
            // one another; the second one queries only after the first has finished, deletion
            // included.
            synchronized (UploadFeature.class) {
                return upload();
            }
        }

        private boolean upload() {
            String table = DatabaseStore.getTableName();
            JSONArray records = DatabaseManager.getInstance().query(table);
            String url = getUrl("/bisdk/v1/records");
            // No records or no URL counts as done, so such a run returns true without sending
            // anything.
            if (records.length() == 0 || url == null) {
                return true;
            }
            boolean onlyWifi = PreferenceStore.getInstance().getInt("only_wifi", 0) == 1;
            // onlyWifi asks checkNetwork for Wi-Fi only; a refusal returns false and keeps the
            // records.
            if (NetworkUtils2.checkNetwork(AppContext.getInstance().getContext(), onlyWifi) == NetworkUtils2.NETWORK_REFUSED) {
                return false;
            }
            HttpURLConnection connection = null;
            try {
                JSONObject body = new JSONObject().put("records", records);
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(body.toString().getBytes("UTF-8"));
                out.close();
                int code = connection.getResponseCode();
                // For an HTTP error status, getInputStream throws an IOException, which the catch
                // turns into false.
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream answer = new ByteArrayOutputStream();
                byte[] buffer = new byte[2048];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    answer.write(buffer, 0, n);
                }
                in.close();
                Log.i("ReportAlarmReceiver", "upload " + records.length() + " records: " + code + " " + answer);
                // Success needs both code 200 and "status" 0 in the answer's JSON; a missing
                // status reads as -1 and fails.
                if (code == 200 && new JSONObject(answer.toString("UTF-8")).optInt("status", -1) == 0) {
                    // The delete is given the id of the last record in the queried array.
                    DatabaseManager.getInstance().delete(table, records.getJSONObject(records.length() - 1).getLong("id"));
                    return true;
                }
            } catch (Exception e) {
                Log.e("ReportAlarmReceiver", "upload failed", e);
            } finally {
                if (connection != null) {
                    // Runs on every path, success, failure or exception, to release the
                    // connection.
                    connection.disconnect();
                }
            }
            return false;
        }

        @Override
        public FeatureConditions getConditions() {
            return null;
        }

        @Override
        public FeatureType getType() {
            return FeatureType.REPORT;
        }
    }
}
