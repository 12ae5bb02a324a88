/*
 * Builds string-keyed parameter maps for ad click, download and network events, with a new map on
 * each call.
 */
package app.core;

import java.util.HashMap;

public class BiBindParams {
    public static final String BIND_CLICK_EVENT = "Bi_bind_click";
    public static final String BIND_DOWNLOAD_EVENT = "Bi_bind_download";

    /**
     * Returns six entries: chosen becomes "1" when true and "0" otherwise, and actionType becomes
     * its decimal string, so 3 gives "3".
     */
    public static HashMap<String, String> buildAdParams(String adId, String adType, String actionUrl, String appName, boolean chosen, int actionType) {
        HashMap<String,String> map = new HashMap();

        map.put("ad_id", adId);
        map.put("ad_type", adType);
        map.put("app_name", appName);
        String sign = "0";
        if (chosen) {
            sign = "1";
        }
        map.put("app_choose", sign);
        map.put("app_actionurl", actionUrl);
        map.put("app_actiontype", String.valueOf(actionType));
        return map;
    }

    /**
     * Returns a two-entry map that pairs the ad id with the network label.
     */
    public static HashMap<String, String> buildNetParams(String adId, String network) {
        HashMap<String,String> map = new HashMap();

        map.put("ad_id", adId);
        map.put("app_net", network);
        return map;
    }
}
