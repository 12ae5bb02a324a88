/*
 * Requests ad data for a list of ad ids from a host chosen by environment, with the screen size in
 * the path. Each returned entity is cached as JSON under its ad id, where
 * AdsActionHelper.parseEntity reads it later. The caller's callback, if one is given, is told
 * after the cache is written, or on failure.
 */
package app.core;

import com.quavivik.ads.api.entity.BaseAdsEntity;
import com.quavivik.ads.api.entity.HJAdsEntity;
import com.quavivik.framework.api.request.APIGetRequest;
import com.quavivik.framework.env.HJEnvironment;

import java.io.Serializable;
import java.util.List;

public class AdsApi {
    public static final String BASE_URL = "https://ads.example/v2";
    public static final String QA_BASE_URL = "https://qa.ads.example/v2";
    public static final String PREVIEW_BASE_URL = "https://preview.ads.example/v2";

    private static final   String TAG               = "HJAdsApi";
    public static final String ADVERT_PATH          = "/appadvert";

    /**
     * ENV_ALPHA maps to QA (in development mode to the "ads_url" host, the stand-in server) and ENV_BETA to preview. Every other environment uses production.
     */
    private static String getBaseUrl(){
        HJEnvironment env = AppContext.getInstance().getEnvironment();
        switch (env){
            case ENV_ALPHA:
            if (AppContext.getInstance().getMode() == HJEnvironment.Mode.MODE_DEV)
                return ConfigUtil.getStringArray(AppContext.getInstance().getContext(), "ads_url")[0];
            return QA_BASE_URL;
            case ENV_BETA:
                return PREVIEW_BASE_URL;
                default:
                    return BASE_URL;
        }
    }

    public static void fetchAds(String adsIds, final ResponseCallback3<BaseAdsEntity> callback) {
        // The path is the advert path, then screen width and height, then the id list as given: a
        // 1080 by 1920 screen and ids "1,2" give /appadvert/1080/1920?adIDs=1,2.
        APIGetRequest request = new APIGetRequest(getBaseUrl(), ADVERT_PATH + "/" +
                DensityUtils2.getScreenSize().x + "/" + DensityUtils2.getScreenSize().y + "?adIDs=" + adsIds);
        request.setUserAgent(AppContext.getInstance().getUserAgent());
        AdsLogger.log(TAG, "url======>" + request.getUrl());
        AdsLogger.log(TAG, "ua======>" + request.getUserAgent());
        new AsyncHttpProvider().send(request, BaseAdsEntity.class, new ResponseCallback3<BaseAdsEntity>() {
            @Override
            public void onSuccess(BaseAdsEntity result, int requestCode) {
                AdsLogger.log(TAG, "response data ====>" + JsonUtils.toJson(result));
                List<HJAdsEntity> entitys = result.getHJAdsEntitys();
                if (entitys != null && entitys.size() > 0) {
                    for (HJAdsEntity adsEntity : entitys) {
                        // Each entity overwrites any earlier entry for the same id, so the newest
                        // response wins.
                        LegacyPreferences.putString(String.valueOf(adsEntity.getAdsId()), JsonUtils.toJson(adsEntity));
                    }
                }

                // Caching comes first, so the callback can already read the fresh entries.
                if (callback != null)
                    callback.onSuccess(result, requestCode);
            }

            @Override
            public void onFailure(BaseAdsEntity result, int requestCode) {
                AdsLogger.log(TAG, "onRequestFail");
                if (callback != null)
                    callback.onFailure(result, requestCode);
            }
        });
    }
}
