/*
 * Sends banner analytics events through AnalyticsTracker. The three methods build the same
 * six-field string map from the ad entity and item, and differ only in the event name they send:
 * show, click or cancel. Every value goes through String.valueOf, so a null object from a getter
 * is sent as the text "null". A null entity or item throws NullPointerException.
 */
package app.core;

import android.content.Context;

import com.quavivik.ads.api.entity.HJAdsEntity;
import com.quavivik.ads.api.entity.HJAdsItem;

import java.util.HashMap;

public class BannerTracking {

    /**
     * Event names sent by trackShow, trackClick and trackCancel.
     */
    public static final String SHOW_EVENT = "Bi_banner_show";
    public static final String CLICK_EVENT = "Bi_banner_click";
    public static final String CANCEL_EVENT = "Bi_banner_cancel";

    /**
     * BannerSliderPresenter calls this from ˊ(int) with the item at that slide position.
     */
    public static void trackShow(Context context, HJAdsEntity entity, HJAdsItem adsItem) {
        HashMap<String, String> map = new HashMap<>();
        map.put("ad_id", String.valueOf(entity.getAdsId()));
        map.put("ad_item_id",String.valueOf(adsItem.getAdsItemID()));
        map.put("ad_type",String.valueOf(entity.getAdsType()));
        // ad_priority carries the item's order index.
        map.put("ad_priority",String.valueOf(adsItem.getOrderIndex()));
        map.put("action_type",String.valueOf(adsItem.getActionType()));
        map.put("action_url",String.valueOf(adsItem.getActionUrl()));
        AnalyticsTracker.getInstance().onEvent(context, SHOW_EVENT, map);
    }

    /**
     * Called after the item's action has run in BannerSliderPresenter's slide click handler.
     */
    public static void trackClick(Context context, HJAdsEntity entity,HJAdsItem adsItem) {
        HashMap<String, String> map = new HashMap<>();
        map.put("ad_id", String.valueOf(entity.getAdsId()));
        map.put("ad_item_id",String.valueOf(adsItem.getAdsItemID()));
        map.put("ad_type",String.valueOf(entity.getAdsType()));
        map.put("ad_priority",String.valueOf(adsItem.getOrderIndex()));
        map.put("action_type",String.valueOf(adsItem.getActionType()));
        map.put("action_url",String.valueOf(adsItem.getActionUrl()));
        AnalyticsTracker.getInstance().onEvent(context, CLICK_EVENT, map);
    }

    /**
     * Called when the banner's close button has hidden the banner.
     */
    public static void trackCancel(Context context, HJAdsEntity entity,HJAdsItem adsItem) {
        HashMap<String, String> map = new HashMap<>();
        map.put("ad_id", String.valueOf(entity.getAdsId()));
        map.put("ad_item_id",String.valueOf(adsItem.getAdsItemID()));
        map.put("ad_type",String.valueOf(entity.getAdsType()));
        map.put("ad_priority",String.valueOf(adsItem.getOrderIndex()));
        map.put("action_type",String.valueOf(adsItem.getActionType()));
        map.put("action_url",String.valueOf(adsItem.getActionUrl()));
        AnalyticsTracker.getInstance().onEvent(context, CANCEL_EVENT, map);
    }
}
