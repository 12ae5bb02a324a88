/*
 * Shows one cached ad as a popup activity with a close button and a clickable image, and records
 * show, click and close events. The static init first parses the cached entity. It launches the
 * activity only if the first item is active, has not yet been shown under today's key, its app is
 * not installed, and the optional listener agrees; then it always requests a fetch. The activity's
 * onCreate is routed through PermissionAspect, and the actual setup runs in onCreate_aroundBody0.
 * That setup reads the ads ID extra, and setupViews parses the same cached entity again to fill
 * the views. The static mInnerPageOptions carries the options from init to the instance's click
 * handler.
 */
package com.quavivik.ads.module.innerpage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.widget.ImageView;

import com.quavivik.ads.R;
import com.quavivik.ads.api.entity.BaseAdsEntity;
import com.quavivik.ads.api.entity.HJAdsEntity;
import com.quavivik.ads.api.entity.HJAdsItem;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.List;

import app.core.AdsActionHelper;
import app.core.AdsApi;
import app.core.AdsCallback;
import app.core.AdsTracker;
import app.core.AppInstallChecker;
import app.core.DateUtils;
import app.core.InnerPageHolder;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import app.core.LegacyPreferences;
import app.core.OnCreateClosure;
import app.core.PermissionAspect;

public class InnerPageActivity extends Activity {

    public static final String ADS_ID = "adsID";

    private Context mContext;

    private String mAdsID;

    private ImageView mIvContent;

    private ImageView mIvClose;

    private HJAdsItem mHJAdsItem;

    private HJAdsEntity mHJAdsEntity;
    /**
     * Static: set by init and read by the content click handler, so the options from the most
     * recent init call apply to any open instance.
     */
    private static InnerPageHolder mInnerPageOptions;

    static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Type of the holder's listener; check() returning false stops init from showing the page.
     */
    public interface Condition {
        boolean check();
    }

    private void setupViews() {

        // The entity is parsed again from the cache by ID rather than passed in the intent; if
        // nothing is found, the activity closes.
        mHJAdsEntity = AdsActionHelper.getInstance().parseEntity(mAdsID);
        if (mHJAdsEntity == null) {
            finish();
            return;
        }

        List<HJAdsItem> items = mHJAdsEntity.getHJAdsItems();

        if (items == null || items.size() == 0) {
            finish();
            return;
        }

        mHJAdsItem = items.get(0);

        Picasso.with(mContext)
                .load(mHJAdsItem.getImageUrl())
                .into(mIvContent);

        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish only schedules the close, so the close tracking below still runs.
                finish();
                if (mHJAdsEntity != null && mHJAdsItem != null) {
                    AdsTracker.trackClose(mContext, mHJAdsEntity, mHJAdsItem);
                }
            }
        });

        mIvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdsActionHelper.getInstance().handleAction(mContext, mHJAdsItem, mInnerPageOptions);
                if (mHJAdsEntity != null && mHJAdsItem != null) {
                    AdsTracker.trackClick(mContext, mHJAdsEntity, mHJAdsItem);
                }
            }
        });

        // Each run of setupViews records one show.
        if (mHJAdsEntity != null && mHJAdsItem != null) {
            AdsTracker.trackShow(mContext, mHJAdsEntity, mHJAdsItem);
        }
    }

    // Shows the cached ad at most once per day key; without a cached entity the images are only preloaded
    public static void init(final Context context, final String adsId, InnerPageHolder innerPageOptions) {

        // Overwritten on every call, even when nothing is shown.
        mInnerPageOptions = innerPageOptions;

        HJAdsEntity entity = AdsActionHelper.getInstance().parseEntity(adsId);

        boolean show = false;
        AdsCallback callback = null;
        if (entity != null) {
            List<HJAdsItem> items = entity.getHJAdsItems();
            if (items != null && items.size() > 0 && AdsActionHelper.getInstance().isActive(items.get(0))) {
                // The checks short-circuit: the listener's check() runs only if the flag for this
                // key is unset and the item's app is not installed.
                if (!LegacyPreferences.getBoolean(adsId + DateUtils.format(""), false) &&
                        !AppInstallChecker.isInstalled(context, items.get(0).getAppIdentifier()) && (mInnerPageOptions.listener == null || mInnerPageOptions.listener.check())) {
                    show = true;
                }
            }
        } else {
            callback = new AdsCallback() {
                @Override
                public void onSuccess(Serializable result, int index)
                {
                    handleSuccess((BaseAdsEntity) result, index);
                }

                @Override
                public void onFailure(Serializable errorResult, int index)
                {
                    handleFailure((BaseAdsEntity) errorResult, index);
                }

                public void handleSuccess(BaseAdsEntity result, int i) {
                    List<HJAdsEntity> entities = result.getHJAdsEntitys();
                    for (HJAdsEntity entity : entities) {
                        List<HJAdsItem> items = entity.getHJAdsItems();
                        if (items != null && items.size() > 0 && AdsActionHelper.getInstance().isActive(items.get(0))) {
                            Picasso.with(context).load(entity.getHJAdsItems().get(0).getImageUrl());
                        }
                    }
                }

                public void handleFailure(BaseAdsEntity errorResult, int index)
                {
                }

            };
        }

        if (show) {
            // The flag is set before starting the activity, so another init call with the same key
            // does not show it again.
            LegacyPreferences.putBoolean(adsId + DateUtils.format(""), true);
            final Intent intent = new Intent();
            intent.setClass(context, InnerPageActivity.class);
            intent.putExtra(ADS_ID, adsId);
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.ad_fade_in, android.R.anim.fade_out);
        }

        // The fetch runs in both branches; the callback is non-null only when no cached entity was
        // found.
        AdsApi.fetchAds(adsId, callback);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A down event outside the window returns true before super.onTouchEvent, so Activity's
        // default close-on-outside-touch check is not reached for it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (isOutOfBounds(this, event)) {
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    private boolean isOutOfBounds(Activity context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        // Example: with slop 8 and a 1080 px wide decor view, x = 1085 still counts as inside,
        // while x = 1089 is outside.
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = context.getWindow().getDecorView();
        return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    /**
     * Built once in the static initializer, before any onCreate, which wraps it in a join point.
     */
    private static JoinPoint.StaticPart onCreateStaticPart = null;

    private static void initJoinPoints() {
        Factory factory = new Factory("InnerPageActivity.java", InnerPageActivity.class);
        onCreateStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onCreate", "com.quavivik.ads.module.innerpage.InnerPageActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 51);
    }

    static {
        initJoinPoints();
    }

    // onCreate runs through the aspect, which calls back into onCreate_aroundBody0
    @Override
    public void onCreate(Bundle bundle) {
        try {
            // The join point uses this as both this and target, with the bundle as its argument;
            // the args array passes the activity, bundle and join point to the closure.
            JoinPoint joinPoint = Factory.makeJP(onCreateStaticPart, this, this, bundle);
            PermissionAspect aspect = PermissionAspect.getInstance();
            Object[] args = {this, bundle, joinPoint};
            aspect.onActivityCreate(new OnCreateClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            // The Throwable from the aspect is rethrown unwrapped, because onCreate cannot declare
            // throws Throwable.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Gives the static around-body a path to Activity.onCreate, which it cannot reach through
     * super.
     */
    private void superOnCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    /**
     * The cast to T is erased, so any Throwable passes through unchanged; the return type lets
     * callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    public static final void onCreate_aroundBody0(InnerPageActivity activity, Bundle bundle, JoinPoint joinPoint) {
        activity.superOnCreate(bundle);
        // The window feature must be requested before setContentView.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.setContentView(R.layout.innerpage_view);
        activity.mContext = activity;
        activity.mAdsID = activity.getIntent().getStringExtra(ADS_ID);
        if (TextUtils.isEmpty(activity.mAdsID)) {
            activity.finish();
        }

        activity.mIvContent = (ImageView) activity.findViewById(R.id.ad_big_bg);
        activity.mIvClose = (ImageView) activity.findViewById(R.id.ad_cancel);

        // Runs after both views are found, because setupViews loads the image and sets their
        // listeners.
        activity.setupViews();
    }
}
