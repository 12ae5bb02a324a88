/*
 * Checks a server for a newer app version and opens UpgradeActivity when one should be installed.
 * checkUpgrade first reads the last saved response from VersionStore: a stored forced upgrade
 * newer than the installed build opens the upgrade screen with no network call. Otherwise
 * CheckTask fetches, saves and evaluates fresh info. checkUpgradeWithCallback runs SilentCheckTask
 * instead, which never opens a screen and only tells the callback whether the app is current. The
 * notification icon and title sit in static fields shared by all instances.
 */
package app.core;

import com.google.gson.Gson;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.quavivik.framework.automaticupdate.UpgradeActivity;
import com.quavivik.framework.automaticupdate.model.VersionInfo;

public class UpdateChecker2 {
    private Context context;
    private VersionStore versionStore;
    private String appAlias;
    private VersionInfo versionInfo;
    private UpdateCallback callback;
    /**
     * Static, so each new instance overwrites the values set by an earlier one.
     */
    public static int notificationIconResId;
    public static CharSequence notificationTitle;

    public UpdateChecker2(Context context, int notificationIconResId, CharSequence notificationTitle) {
        this.context = context;
        versionStore = new VersionStore(context);

        // A resource id of zero or below is rejected, as is a null title.
        if (notificationIconResId <= 0)
            throw new IllegalArgumentException("invalid notificationIconResId");
        if (notificationTitle == null)
            throw new IllegalArgumentException("invalid notificationTitle");

        UpdateChecker2.notificationIconResId = notificationIconResId;
        UpdateChecker2.notificationTitle = notificationTitle;

        initHelpers();
    }

    private void initHelpers() {
        try {
            // Any failure here, including the metadata lookup, is swallowed and leaves configTag
            // as it was.
            UpgradeConfig.configure();
            UpgradeConfig.configTag = DeviceInfo2.getMetaData(context, "UPGRADE_BROADCAST");
        } catch (Exception e) {
	}
    }

    /**
     * Replaces any earlier callback; the task reads this field when it finishes, not when it
     * starts.
     */
    public void checkUpgradeWithCallback(String appAlias, UpdateCallback callback) {
        this.callback = callback;

        new SilentCheckTask().execute(appAlias);
    }
    
    public void checkUpgrade(String appAlias) {
        this.appAlias = appAlias;
        versionInfo = versionStore.load();

        if (versionInfo != null && versionInfo.data != null) {
            int versionCode = DeviceInfo2.getVersionCode(context);

            // Example: with a forced stored ver of 120 and an installed 115, the screen opens at
            // once with isUpdateUrl true. With 120 installed, the server is asked again.
            if (versionInfo.data.force_upgrade) {
                if (versionCode >= versionInfo.data.ver)
                    new CheckTask().execute(appAlias);
                else
                    startUpgradeActivity(versionInfo, true);

                return;
            }

            new CheckTask().execute(appAlias);
        } else {
            new CheckTask().execute(appAlias);
        }
    }

    public void startUpgradeActivity(VersionInfo version, boolean isUpdateUrl) {
        Intent intent = new Intent(context, UpgradeActivity.class);
        // NEW_TASK is required because context need not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("app_alias", appAlias);
        intent.putExtra("is_update_url", isUpdateUrl);
        intent.putExtra("version", version);
	
        context.startActivity(intent);
    }

    public class CheckTask extends AsyncTask<String, Void, VersionInfo> {
        @Override
        protected VersionInfo doInBackground(String... params) {
            return fetchVersionInfo(params);
        }

        @Override
        protected void onPostExecute(VersionInfo version) {
            handleVersionInfo(version);
        }

        protected VersionInfo fetchVersionInfo(String... params) {
	    VersionInfo version = null;
	    
	    // Without an alias nothing is requested and null is returned, which handleVersionInfo
	    // ignores.
	    if (params.length == 0)
		return null;
	
            String appAlias = params[0];
            String versionCode = "" + DeviceInfo2.getVersionCode(context);
            String channel = AppUtils.getChannel(context);
	
            // Parameters are built from the alias, the installed version code as text and the
            // channel, then signed before the request.
            String urlParams = RequestBuilder.sign(RequestBuilder.buildParams(context, appAlias, versionCode, channel));

            String response = RequestBuilder.request(context.getApplicationContext(), UpgradeConfig.upgradeUrl, urlParams);

            try {
                TypeReference<VersionInfo> typeRef = new TypeReference<VersionInfo>(){};
                Gson gson = new Gson();
                // Any parse failure leaves version null.
                version = (VersionInfo) gson.fromJson(response, typeRef.getType());

                // Only responses with status 0 and a non-zero ver are saved, so the data
                // checkUpgrade reads back carries a real version number.
                if (version != null && version.status == 0 && version.data != null && version.data.ver != 0) {
                    versionStore.save(response);
                }
            } catch (Exception e) { /* ignore */ }
	    
	    return version;
        }

        protected void handleVersionInfo(VersionInfo version) {
            if (version == null || version.data == null || version.status != 0)
                return;

            int versionCode = DeviceInfo2.getVersionCode(context);
            // Example: with 115 installed, a server ver of 120 passes; a ver of 115 or 0 stops
            // here.
            if (version.data.ver == 0 || version.data.ver <= versionCode)
                return;

            if (version.data.force_upgrade) {
                startUpgradeActivity(version, false);
            } else {
                // A non-forced version equal to versionStore.getVersion() is skipped; forced
                // versions bypass this check.
                if (versionStore.getVersion() == version.data.ver)
                    return;

                startUpgradeActivity(version, false);
            }
        }
    }

    public class SilentCheckTask extends CheckTask {
        @Override
        protected void onPostExecute(VersionInfo version) {
            handleVersionInfo(version);
        }

        @Override
        protected void handleVersionInfo(VersionInfo version) {
            // Without a callback the result is dropped.
            if (callback == null)
                return;

            // Failed or empty responses are reported as isLatest true, so callers are not
            // prompted.
            if (version == null || version.data == null || version.status != 0) {
                callback.onResult(true, version);
                return;
            }

            if (version.data.ver == 0) {
                callback.onResult(true, version);
                return;
            }

            try {
                int versionCode = DeviceInfo2.getVersionCode(context);
                // Example: installed 120 and server 120 report true; installed 115 and server 120
                // report false.
                if (versionCode >= version.data.ver) {
                    callback.onResult(true, version);
                    return;
                }

                callback.onResult(false, version);
            } catch (Exception e) { e.printStackTrace(); }
        }
    }
    
    /**
     * version may be null when isLatest is true.
     */
    public interface UpdateCallback {
        void onResult(boolean isLatest, VersionInfo version);
    }
}
