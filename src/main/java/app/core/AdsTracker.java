/*
 * Records splash and inner-page ad events. Each public method picks one event name and calls
 * track. track builds the parameter map from the ad entity and item and reports it through
 * AnalyticsTracker.onEvent. The methods differ only in the event name they pass.
 */
package app.core;

import android.content.Context;

import com.quavivik.ads.api.entity.HJAdsEntity;
import com.quavivik.ads.api.entity.HJAdsItem;

import java.util.HashMap;

/**
 * Events of the splash ad and of the inner-page ad, with the same parameters as BannerTracking.
 */
public class AdsTracker {

    public static final String SPLASH_SHOW_EVENT = "Bi_splash_show";
    public static final String SPLASH_JUMP_EVENT = "Bi_splash_jump";
    public static final String SPLASH_CLICK_EVENT = "Bi_splash_click";
    public static final String INNER_PAGE_SHOW_EVENT = "Bi_innerpage_show";
    public static final String INNER_PAGE_CLICK_EVENT = "Bi_innerpage_click";
    public static final String INNER_PAGE_CLOSE_EVENT = "Bi_innerpage_close";

    /** The splash ad was shown. */
    public static void recordImpression(Context context, HJAdsEntity entity, HJAdsItem adsItem) {
        track(context, SPLASH_SHOW_EVENT, entity, adsItem);
    }

    /** The splash ad was skipped. */
    public static void recordJump(Context context, HJAdsEntity entity, HJAdsItem adsItem) {
        track(context, SPLASH_JUMP_EVENT, entity, adsItem);
    }

    public static void recordClick(Context context, HJAdsEntity entity, HJAdsItem adsItem) {
        track(context, SPLASH_CLICK_EVENT, entity, adsItem);
    }

    public static void trackShow(Context context, HJAdsEntity entity, HJAdsItem adsItem) {
        track(context, INNER_PAGE_SHOW_EVENT, entity, adsItem);
    }

    public static void trackClick(Context context, HJAdsEntity entity, HJAdsItem adsItem) {
        track(context, INNER_PAGE_CLICK_EVENT, entity, adsItem);
    }

    public static void trackClose(Context context, HJAdsEntity entity, HJAdsItem adsItem) {
        track(context, INNER_PAGE_CLOSE_EVENT, entity, adsItem);
    }

    /**
     * Both entity and adsItem must be non-null, since every parameter is read from one of them.
     */
    private static void track(Context context, String event, HJAdsEntity entity, HJAdsItem adsItem) {
        // Every value goes through String.valueOf, so numbers become text and a missing action URL
        // becomes the text null. For example, an order index of 2 is sent as ad_priority "2".
        HashMap<String, String> map = new HashMap<>();
        map.put("ad_id", String.valueOf(entity.getAdsId()));
        map.put("ad_item_id", String.valueOf(adsItem.getAdsItemID()));
        map.put("ad_type", String.valueOf(entity.getAdsType()));
        map.put("ad_priority", String.valueOf(adsItem.getOrderIndex()));
        map.put("action_type", String.valueOf(adsItem.getActionType()));
        map.put("action_url", String.valueOf(adsItem.getActionUrl()));
        // onEvent reaches StatisticsReporter.reportEvent, with any null values in the map dropped.
        AnalyticsTracker.getInstance().onEvent(context, event, map);
    }
}
