/*
 * Reads cached ad entries, checks whether an ad item is inside its time window, and carries out
 * its click action. A click can confirm a download and record it through AdsManager, open a web
 * page, or launch a view intent for a URI. The single shared instance keeps the one confirmation
 * dialog it may show. When the calling context is an InnerPageActivity, that page is finished once
 * the action goes ahead.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.quavivik.ads.R;
import com.quavivik.ads.api.entity.HJAdsEntity;
import com.quavivik.ads.api.entity.HJAdsItem;
import com.quavivik.ads.module.innerpage.InnerPageActivity;
import com.quavivik.browser.JSWebViewActivity;

public class AdsActionHelper {

    /**
     * Action type codes compared with getActionType(). Only codes 1 to 3 have handling, so type 4
     * or any other code does nothing.
     */
    public static final int ACTION_OPEN_PAGE = 1;
    public static final int ACTION_DOWNLOAD = 2;
    public static final int ACTION_OPEN_SCHEME = 3;
    public static final int ACTION_TYPE_4 = 4;

    private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm";

    /**
     * Last dialog built by showConfirmDialog; it is kept so that a request made while it is still
     * showing reuses it.
     */
    private ConfirmDialog dialog;

    public static final String DOWNLOAD_PROMPT = "是否前往下载应用？";
    public static final String OPEN_PAGE_PROMPT = "是否前往活动页面？";

    private static AdsActionHelper INSTANCE = new AdsActionHelper();

    public static AdsActionHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Reads the JSON that AdsApi.fetchAds cached under the ad id and turns it back into an
     * HJAdsEntity. A missing or empty entry gives null without a parse attempt.
     */
    public HJAdsEntity parseEntity(String key) {
        String json = LegacyPreferences.getString(key, "");
        if (TextUtils.isEmpty(json)){
            return null;
        }
        return JsonUtils.fromJson(json, HJAdsEntity.class);
    }

    public boolean isActive(HJAdsItem defaultItem) {

        if (defaultItem != null) {
            long startTime = DateUtils.parse(defaultItem.getStartTime(), DATE_PATTERN);
            long endTime = DateUtils.parse(defaultItem.getEndTime(), DATE_PATTERN);
            long now = System.currentTimeMillis();
            // Both bounds are strict: with start 1000 and end 2000 in epoch millis, now 1500 is
            // active, but now 1000 or 2000 is not. A null item is never active.
            if (startTime < now && endTime > now) {
                return true;
            }
        }

        return false;
    }

    /**
     * Open-page and scheme share one prompt; any other type yields the empty string. The item must
     * not be null.
     */
    public String getActionPrompt(final HJAdsItem defaultItem) {
        String p = "";
        switch (defaultItem.getActionType()) {
            case AdsActionHelper.ACTION_DOWNLOAD:
                p = AdsActionHelper.DOWNLOAD_PROMPT;
                break;
            case AdsActionHelper.ACTION_OPEN_PAGE:
            case AdsActionHelper.ACTION_OPEN_SCHEME:
                p = AdsActionHelper.OPEN_PAGE_PROMPT;
                break;
        }
        return p;
    }

    /**
     * 处理广告的点击动作
     *
     * @return 应用已安装或打开scheme失败时返回false
     */
    public boolean handleAction(final Context context, final HJAdsItem defaultItem, BulbItemBase result) {
        // Unknown types, type 4 and a download still waiting on its dialog all return true as
        // well.
        boolean finA = true;
        switch (defaultItem.getActionType()) {
            case AdsActionHelper.ACTION_DOWNLOAD:
                // An installed app ends the download case at once: nothing is recorded, no dialog
                // is shown and the page is not finished.
                if (AppInstallChecker.isInstalled(context, defaultItem.getAppIdentifier())) {
                    finA = false;
                    break;
                }

                // The toast only informs; the code still goes on to the dialog or to recording
                // with no network.
                if (!NetworkUtils3.isNetworkAvailable(context)) {
                    ToastUtils.show(context, "网络不可用");
                }

                // 网络类型为10时不弹确认框，直接下载
                if (NetworkUtils3.getNetworkType(context) != 10) {
                    showConfirmDialog(context, DOWNLOAD_PROMPT,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Recording happens only on confirm; cancelling still finishes
                                    // the inner page but records nothing.
                                    recordAction(defaultItem);
                                    if (context instanceof InnerPageActivity) {
                                        ((InnerPageActivity) context).finish();
                                    }
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (context instanceof InnerPageActivity) {
                                        ((InnerPageActivity) context).finish();
                                    }
                                }
                            });
                } else {
                    recordAction(defaultItem);
                    if (context instanceof InnerPageActivity) {
                        ((InnerPageActivity) context).finish();
                    }
                }

                break;
            case AdsActionHelper.ACTION_OPEN_PAGE:
                // No result means the URL alone is passed; browser options, when present, take
                // precedence over the separate flags.
                if (result == null) {
                    JSWebViewActivity.start(context, defaultItem.getActionUrl());
                } else if (result.browserOptions == null) {
                    // the browser takes no bar colours by this route: they are not passed
                    JSWebViewActivity.start(context, defaultItem.getActionUrl(), result.jsEvent, result.actionBarVisible, false, result.shareVisible);
                } else {
                    JSWebViewActivity.start(context, defaultItem.getActionUrl(), result.jsEvent, result.browserOptions);
                }
                if (context instanceof InnerPageActivity) {
                    ((InnerPageActivity) context).finish();
                }
                break;
            case AdsActionHelper.ACTION_OPEN_SCHEME:
                // Any exception from parsing or starting the view intent, such as no activity to
                // handle the URI, is logged and reported as false. In that case the page stays
                // open.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse(defaultItem.getActionUrl());
                    intent.setData(uri);
                    context.startActivity(intent);
                    if (context instanceof InnerPageActivity) {
                        ((InnerPageActivity) context).finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.log("open scheme intent error:" + e.getMessage());
                    finA = false;
                }
                break;
        }
        return finA;
    }

    private void recordAction(HJAdsItem defaultItem) {
        AdsManager.getInstance().recordAction(defaultItem);
    }

    public Dialog showConfirmDialog(final Context context, String msg,
                                    final View.OnClickListener positive,
                                    final View.OnClickListener negative) {
        // While a dialog is showing, the message and listeners passed here are ignored and that
        // dialog is returned.
        if (null != dialog && dialog.isShowing()) {
            return dialog;
        }

        dialog = new ConfirmDialog(context, R.style.DialogTheme);
        dialog.setMessage(msg);
        dialog.setPositiveButton(context.getString(R.string.splash_dialog_btn_ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's callback runs first, then the dialog dismisses itself; either
                // listener may be null.
                if (positive != null)
                    positive.onClick(v);
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton(context.getString(R.string.splash_dialog_btn_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (negative != null)
                    negative.onClick(v);
                dialog.dismiss();
            }
        });
        dialog.show();
        return dialog;
    }

    public void initialize(Context context) {
        AdsManager.getInstance().init(context);
    }

    public void release() {
        AdsManager.getInstance().release();
    }
}
