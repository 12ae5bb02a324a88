/*
 * Shows one full-screen promotional image chosen from a serialized ad list, and reacts to taps on
 * the image or on a close button. onCreate reads the list from the launching intent or, failing
 * that, from stored preferences, parses it, and closes at once when the content is Wi-Fi-only and
 * the device is not on Wi-Fi. showAd then asks getTodayEnableAd for one ad. That method filters
 * ads by a per-ad cool-down, a cached image file and install state, and records the pick in
 * preferences. A tap opens the installed app, starts an APK download or opens the action URL, and
 * show, click and cancel events go to the statistics reporter.
 */
package com.hj.function.spread;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.hj.download.DownloadAppService;
import com.hj.download.DownloadTask;
import com.hj.spread.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import common.AdStorage;
import app.core.StatisticsManager;
import app.core.NetworkUtils;
import common.SpreadPreferences;
import common.SpreadAd;
import common.SpreadContent;

public class SpreadActivity extends Activity implements View.OnClickListener {
    /**
     * Intent extra key carrying the serialized ad content; when it is absent or empty, onCreate
     * uses the copy stored under "spread_ad_content" instead.
     */
    public static String APP_CONTENT = "app_content";
    private static final String TAG = "SpreadActivity";

    /**
     * Gates only click and cancel reporting; the show event in showAd is reported regardless of
     * this flag.
     */
    private static boolean trackEnabled = true;
    private ImageView bigBgView;
    private ImageView cancelView;
    /**
     * Ad picked for this display; onClick, downloadOrOpen and buildParams all read it, so showAd
     * must have set it before any of them run.
     */
    private SpreadAd todayAd;
    private SpreadContent adContent;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which runs later in this method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        context = this;
        String content = getIntent().getStringExtra(APP_CONTENT);
        try {
            // An empty or missing extra falls back to the stored content; if that is empty too
            // there is nothing to show, so the activity closes before any layout is set.
            if (content == null || content.equals("")) {
                content = SpreadPreferences.getInstance(this).getPreferences().getString("spread_ad_content", null);
                if (content == null || content.equals("")){
                    finish();
                    return;
                }
            }
        } catch (Exception ex){
            ex.printStackTrace();
            finish();
        }
        try {
            // A parse exception and a null result both end the activity, so the code after these
            // checks can assume adContent is non-null.
            adContent = SpreadContent.parse(content);
        }catch (Exception ex){
            ex.printStackTrace();
            finish();
            return;
        }
        if (adContent == null) {
            finish();
            return;
        }
        // Wi-Fi-only content is not shown at all on another network, rather than being shown and
        // blocked later.
        if (adContent.isWifiOnly()) {
            if (!NetworkUtils.isWifiConnected(this)) {
                finish();
                return;
            }
        }
        setContentView(R.layout.activity_spread);
        initViews();
    }

    private void initViews() {
        bigBgView = (ImageView) findViewById(R.id.ad_big_bg);
        cancelView = (ImageView) findViewById(R.id.ad_cancel);
        cancelView.setOnClickListener(this);
        showAd();
    }

    private void showAd() {
        try {
            // getTodayEnableAd already persists the pick, so the chosen ad's cool-down has started
            // even if a later step here closes the activity.
            todayAd = getTodayEnableAd(this);
            if (todayAd == null) {
                finish();
                return;
            }
            String imageUrl = todayAd.getImageUrl();
            // The file name is everything after the last slash, e.g. "a/b/c.png" gives "c.png"; a
            // URL without a slash yields the whole string because lastIndexOf returns -1.
            String fileName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1, imageUrl.length());
            String path = AdStorage.getFilePath(fileName);
            File checkFile = new File(path);
            if (!checkFile.exists()) {finish(); return;}
            // When isShowInstalled is false, an ad whose package already has a launcher entry is
            // not shown.
            if (!adContent.isShowInstalled()) {
                LaunchTarget lt = checkProgrameMain(todayAd.getPackageName());
                if (lt != null) {
                    finish();
                    return;
                }
            }
            bigBgView.setImageBitmap(resetImg(path));
            // Action type 0 leaves the image non-clickable, so only the close button responds.
            if (todayAd.getActionType() != 0){
                bigBgView.setOnClickListener(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            return;
        }
        // Reached only when the image was set without an exception; the show event is sent with
        // the scheme included.
        StatisticsManager.getInstance().getReporter().reportShow(this, "Bi_spread_show", buildShowParams());
    }

    /**
     * 根据显示次数周期 选择一个广告
     */
    public SpreadAd getTodayEnableAd(Context context) {
        // Ads are sorted by ascending priority value, with ties ordered by shorter interval first,
        // so the walk below meets the lowest priority value first.
        List<SpreadAd> ads = adContent.getAds();
        if (ads == null || ads.size() == 0)
            return null;
        Collections.sort(ads, new Comparator<Object>() {
            public int compare(Object o1, Object o2) {
                return compareAds((SpreadAd) o1, (SpreadAd) o2);
            }

            public int compareAds(SpreadAd ad1, SpreadAd ad2) {
                if (ad1.getPriority() != ad2.getPriority())
                    return ad1.getPriority() - ad2.getPriority();
                else
                    return ad1.getIntervalDays() - ad2.getIntervalDays();
            }
        });
        List<SpreadAd> enableList = new ArrayList<>();
        int lowKey = -1;
        SharedPreferences sp = SpreadPreferences.getInstance(context).getPreferences();
        for (SpreadAd adv : ads) {
            // An ad is skipped while in its cool-down, meaning its stored last-show time plus
            // intervalDays whole days lies in the future. E.g. with interval 3 and a show 2 days
            // ago, the sum is tomorrow, so the ad is skipped; a never-shown ad reads 0 and passes.
            if ((sp.getLong(String.valueOf(adv.getId()), 0) + 86400000L * adv.getIntervalDays()) > System.currentTimeMillis())
                continue;
            if (isAdFileExists(adv)) {
                if (!adContent.isShowInstalled()) {
                    LaunchTarget lt = checkProgrameMain(adv.getPackageName());
                    if (lt != null) {
                        continue;
                    }
                }
                // The first eligible ad fixes lowKey and later eligible ads with the same priority
                // join the pool. The first eligible ad with a different priority stops the loop,
                // so only the lowest eligible priority tier competes.
                if (lowKey == -1) {
                    lowKey = adv.getPriority();
                    enableList.add(adv);
                } else if (lowKey == adv.getPriority()) {
                    enableList.add(adv);
                } else {
                    break;
                }
            }
        }
        // finish is called from inside the selector here; showAd also finishes when it receives
        // the null return.
        if (enableList == null || enableList.size() == 0){
            finish();
            return null;
        }
        SpreadAd todayEnableAd;
        // Within the tier, the ad is picked uniformly at random.
        if (enableList.size() == 1) {
            todayEnableAd = enableList.get(0);
        } else {
            todayEnableAd = enableList.get(new Random().nextInt(enableList.size()));
        }
        // Stores the show time that the cool-down check above reads on later runs, keyed by the ad
        // id as a string.
        sp.edit().putLong(String.valueOf(todayEnableAd.getId()), System.currentTimeMillis()).apply();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String date = format.format(new Date()).toString();
        // The saved show date has day precision, in yyyy-MM-dd form.
        SpreadPreferences.getInstance(this.context).saveShowDate(date);
        return todayEnableAd;
    }

    /**
     * Uses the same name derivation as showAd, so both agree on which cached file belongs to an
     * ad.
     */
    private boolean isAdFileExists(SpreadAd adv) {
        String imageUrl = adv.getImageUrl();
        String fileName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1, imageUrl.length());
        String path = AdStorage.getFilePath(fileName);
        File checkFile = new File(path);
        return checkFile.exists();
    }

    public Bitmap resetImg(String adFilePath) {
        Bitmap bitmap = BitmapFactory.decodeFile(adFilePath);

        //图片缩放为屏幕宽度*9/10
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        Matrix matrix = new Matrix();
        // One factor is applied to both axes, which keeps the aspect ratio. E.g. a 1080-pixel-wide
        // screen and a 600-pixel-wide image give 972 / 600 = 1.62, so a 600x400 image becomes
        // about 972x648.
        float scaleWidth = dm.widthPixels * 9 / 10f / bitmap.getWidth();
        matrix.postScale(scaleWidth, scaleWidth);

        Bitmap bitmapResize = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return bitmapResize;
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ad_big_bg) {
            if (trackEnabled) {
                StatisticsManager.getInstance().getReporter().reportClick(this, "Bi_spread_click", buildClickParams());
            }
            // An installed app is opened directly, and its scheme URI takes precedence over its
            // launcher activity; either way the activity then finishes.
            LaunchTarget lt = checkProgrameMain(todayAd.getPackageName());
            if (lt != null) {
                String appScheme = todayAd.getScheme();
                if (!TextUtils.isEmpty(appScheme)) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appScheme)));
                    } catch (Exception ex) {
                        // A scheme that no app can handle makes startActivity throw, and then the
                        // activity just closes.
                        ex.printStackTrace();
                        finish();
                        return;
                    }
                } else {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    ComponentName cn = new ComponentName(lt.packageName, lt.activityName);
                    intent.setComponent(cn);
                    startActivity(intent);
                }
                finish();
                return;
            }
            // From here on only targets that are not installed remain. The action URL must be a
            // non-empty http or https link and the action type non-zero, or the tap just closes
            // the ad.
            if (TextUtils.isEmpty(todayAd.getActionUrl()) || !isHttpUrl(todayAd.getActionUrl()) || todayAd.getActionType() == 0) {
                Log.e(TAG, "Url is unvalid!!!");
                finish();
                return;
            }
            // Taps on Wi-Fi-only content made off Wi-Fi are ignored, and the ad stays open.
            if (adContent.isWifiOnly()) {
                if (!NetworkUtils.isWifiConnected(this))
                    return;
            }
            //网络已连接，立即启动下载或者打开链接
            if (NetworkUtils.isNetworkAvailable(context)) {
                //若是apk且不是Wi-Fi环境，弹出确认对话框
                if (todayAd.getActionUrl().trim().toLowerCase().endsWith(".apk") && !NetworkUtils.isWifiConnected(this)) {
                    // An APK download over a connection that is not Wi-Fi needs confirmation. The
                    // OK handler rechecks connectivity because the network may drop while the
                    // dialog is up, and cancel only dismisses the dialog, leaving the ad on
                    // screen.
                    new AlertDialog.Builder(context)
                            .setTitle(context.getResources().getString(R.string.no_wifi_connected))
                            .setPositiveButton(context.getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (NetworkUtils.isNetworkAvailable(context)) {
                                        downloadOrOpen(todayAd);
                                        finish();
                                    } else {
                                        Toast.makeText(context, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            })
                            .setNegativeButton(context.getResources().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .create().show();
                } else {
                    downloadOrOpen(todayAd);
                    finish();
                }
            } else {
                Log.i(TAG, "NetWork is unvalid!!!");
                // With no network at all the ad stays open, so the user can tap again later.
                Toast.makeText(context, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == R.id.ad_cancel) {
            if (trackEnabled) {
                // The cancel payload omits the scheme, unlike show and click.
                StatisticsManager.getInstance().getReporter().reportCancel(this, "Bi_spread_cancel", buildCancelParams());
            }
            finish();
        }
    }

    private void downloadOrOpen(SpreadAd todayAd) {
        try {
            // The .apk test ignores case and surrounding spaces, the same test onClick uses to
            // decide on the confirmation dialog.
            if (this.todayAd.getActionUrl().trim().toLowerCase().endsWith(".apk")) {
                Log.d(TAG, "Start download");
                //开始下载
                ArrayList<DownloadTask> downloadTaskList = new ArrayList<DownloadTask>();
                DownloadTask task = new DownloadTask();
                task.setDownloadUrl(todayAd.getActionUrl());
                task.setDownloadName(todayAd.getAppName());
                task.setDownloadChoose(true);
                downloadTaskList.add(task);
                // The list holds a single task, and the download itself is left to
                // DownloadAppService.
                DownloadAppService.start(context, downloadTaskList, false);
                Toast.makeText(this, getResources().getString(R.string.toast_download_text) + todayAd.getAppName(), Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(this.todayAd.getActionUrl());
                intent.setData(content_url);
                startActivity(intent);
            }
        } catch (Exception ex) {
            // Failures to start the download or the viewer are only printed; the callers finish
            // the activity either way.
            ex.printStackTrace();
        }
    }

    private boolean isHttpUrl(String path) {
        return path.startsWith("http://") || path.startsWith("https://");
    }

    /**
     * Scans all launcher entries and returns the first one whose package matches, or null when the
     * package is absent or has no launcher activity; callers treat null as not installed.
     */
    public LaunchTarget checkProgrameMain(String packagePath) {
        LaunchTarget lt = null;
        PackageManager pm = getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
        for (ResolveInfo ri : list) {
            if (ri.activityInfo.packageName.equals(packagePath)) {
                lt = new LaunchTarget();
                lt.activityName = ri.activityInfo.name;
                lt.packageName = ri.activityInfo.packageName;
                break;
            }
        }
        return lt;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        // Consuming an ACTION_DOWN outside the window keeps it from Activity.onTouchEvent, which
        // can close the activity on an outside touch, so only the close button or an action
        // dismisses the ad.
        if (action == MotionEvent.ACTION_DOWN) {
            if (isTouchOutside(this, event)) {
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    private boolean isTouchOutside(final Activity context, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        final int touchSlop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        // Outside bounds of any window belonging to our app
        View decor = context.getWindow().getDecorView();
        // Event coordinates are relative to the window, so a touch counts as outside only when it
        // lies past an edge by more than the window touch slop.
        return (x < -touchSlop) || (y < -touchSlop)
                || (x > (decor.getWidth() + touchSlop))
                || (y > (decor.getHeight() + touchSlop));
    }

    @SuppressLint("SimpleDateFormat")
    private HashMap<String, String> buildParams(boolean needTrack) {
        // Click and show payloads add app_scheme through needTrack true, while the cancel payload
        // leaves it out.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ad_id", String.valueOf(adContent.getAdId()));
        params.put("ad_type", String.valueOf(adContent.getAdType()));
        params.put("app_name", todayAd.getAppName());
        params.put("app_actionurl", todayAd.getActionUrl());
        if (needTrack) {
            params.put("app_scheme", todayAd.getScheme());
        }
        return params;
    }

    private HashMap<String, String> buildClickParams() {
        return buildParams(true);
    }

    private HashMap<String, String> buildShowParams() {
        return buildParams(true);
    }

    private HashMap<String, String> buildCancelParams() {
        return buildParams(false);
    }

    /**
     * Holds the package and activity names of a resolved launcher entry, which onClick uses to
     * build an explicit launch intent.
     */
    class LaunchTarget {
        String activityName;
        String packageName;
    }
}
