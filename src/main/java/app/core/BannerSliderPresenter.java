/*
 * Builds an ad banner carousel from the ad entity parsed for one ad ID, and reports show, click
 * and close events for it. setUp does all the work in order: it keeps only the items
 * AdsActionHelper reports active, creates one slide per item, configures the slider layout, sets
 * up the close button and banner visibility, registers itself as the layout's listener, and
 * finally calls AdsApi.fetchAds. The items list and the slides are filled in the same loop, so a
 * slide's position equals its item's index, which the show and close handlers rely on. Slide
 * clicks recover their item from the slide's Bundle instead of from the list.
 */
package app.core;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.quavivik.ads.api.entity.HJAdsEntity;
import com.quavivik.ads.api.entity.HJAdsItem;
import com.quavivik.ads.module.banner.AdsBannerView;
import com.quavivik.ads.module.banner.AdsSliderLayout;

import java.util.ArrayList;
import java.util.List;

public class BannerSliderPresenter implements BaseSliderView.u971, ViewPagerEx.u2ce {

    /**
     * Key for each slide's HJAdsItem in its Bundle; createSliderView writes it and the slide click
     * handler reads it back with the same key.
     */
    private static final String ITEM_BUNDLE_KEY = "bundle_key_slider_view_hjadsitem";

    private AdsSliderLayout sliderLayout;
    private ImageView badgeView;
    private AdsBannerView bannerView;
    private Context context;
    /**
     * Passed to AdsActionHelper.handleAction on each slide click; setUp stores it without a null
     * check.
     */
    private SliderConfig config;
    private String adsId;
    /**
     * Supplies slide duration and image scale type; setUp and createSliderView read it, so
     * setDefaultConfig must run before setUp to have any effect.
     */
    private SliderConfig defaultConfig;
    /**
     * Active items in slide order: index i holds the item shown by slide i.
     */
    private List<HJAdsItem> items;
    private HJAdsEntity adsEntity;

    public BannerSliderPresenter() {
        this.defaultConfig = new SliderConfig();
        this.items = new ArrayList<>();
    }

    /**
     * Throws NullPointerException if bannerView, context or adsID is null.
     */
    public void setUp(AdsBannerView bannerView, Context context,
                      String adsID, SliderConfig config) {
        if (bannerView == null || context == null || adsID == null) {
            throw new NullPointerException("adsSliderLayout, context and adsID all must not null");
        }
        this.bannerView = bannerView;
        this.sliderLayout = bannerView.getSliderLayout();
        this.badgeView = bannerView.getCloseButton();
        this.context = context;
        this.adsId = adsID;
        this.config = config;

        List<SliderItemView> hjAdsSliderViews = new ArrayList<>();
        // A null entity leaves both lists empty, and the banner is then hidden below.
        adsEntity = AdsActionHelper.getInstance().parseEntity(adsID);

        if (adsEntity != null) {
            for (HJAdsItem item : adsEntity.getHJAdsItems()) {
                if (AdsActionHelper.getInstance().isActive(item)) {
                    hjAdsSliderViews.add(createSliderView(item, context));
                    items.add(item);
                }
            }
        }

        sliderLayout.setSizeOfSlider(hjAdsSliderViews.size());

        for (SliderItemView sliderView : hjAdsSliderViews) {
            sliderLayout.ˏ(sliderView);
        }

        sliderLayout.setDuration(defaultConfig.duration);

        // A single slide gets no page indicator; every other count, zero included, takes the ˏ()
        // branch.
        if (hjAdsSliderViews.size() == 1) {
            AdsLogger.d("hjAdsSliderViews.size()======>" + hjAdsSliderViews.size());
            sliderLayout.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
            sliderLayout.ˎ();
        } else {
            sliderLayout.ˏ();
        }

        sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        sliderLayout.setPresetTransformer(SliderLayout.Transformer.Default);

        // adsEntity cannot be null here, because slides are only created when it parsed.
        if (hjAdsSliderViews.size() > 0) {
            // this ad type shows a close button on the banner
            if (adsEntity.getAdsType() == 35) {
                badgeView.setVisibility(View.VISIBLE);
                badgeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closing hides the whole banner and reports a cancel for the item at the
                        // index the layout's ˋ() returns.
                        bannerView.setVisibility(View.GONE);
                        BannerTracking.trackCancel(BannerSliderPresenter.this.context, adsEntity, items.get(sliderLayout.ˋ()));
                    }
                });
            }
            this.bannerView.setVisibility(View.VISIBLE);
        } else {
            this.bannerView.setVisibility(View.GONE);
        }
        // Registered only after items and adsEntity are filled, so the show callback can index
        // into them.
        sliderLayout.ˋ(this);
        AdsApi.fetchAds(adsID, null);
    }

    /**
     * Builds one slide with the item's title, image URL and the default scale type, passes this
     * presenter via ॱ, and stores the item in a new Bundle.
     */
    private SliderItemView createSliderView(final HJAdsItem item, final Context context) {
        SliderItemView textSliderView = new AdsSlideView(context);
        textSliderView.ˎ(item.getTitle())
                .ˋ(item.getImageUrl())
                .ˊ(defaultConfig.scaleType)
                .ॱ(this);
        textSliderView.ॱ(new Bundle());
        textSliderView.ᐝ().putSerializable(ITEM_BUNDLE_KEY, item);
        return textSliderView;
    }

    /**
     * Runs the item's action with config, then logs the click; both use the item read back from
     * the slide's Bundle.
     */
    @Override
    public void ˎ(BaseSliderView baseSliderView) {
        AdsActionHelper.getInstance().handleAction(context, (HJAdsItem) baseSliderView.ᐝ().getSerializable(ITEM_BUNDLE_KEY), config);
        BannerTracking.trackClick(context, adsEntity, (HJAdsItem) baseSliderView.ᐝ().getSerializable(ITEM_BUNDLE_KEY));
    }

    @Override
    public void ˎ(int i, float v, int i1) {

    }

    /**
     * Logs a show for the item at position i; depends on items matching slide order.
     */
    @Override
    public void ˊ(int i) {
        BannerTracking.trackShow(context, adsEntity, items.get(i));
    }

    @Override
    public void ˋ(int i) {

    }

    public SliderConfig getDefaultConfig() {
        return defaultConfig;
    }

    /**
     * A null argument is ignored and the current default is kept.
     */
    public void setDefaultConfig(final SliderConfig defaultConfig) {
        if (defaultConfig == null) {
            return;
        }
        this.defaultConfig = defaultConfig;
    }

    public AdsSliderLayout getSliderLayout() {
        return sliderLayout;
    }

    public AdsBannerView getBannerView() {
        return bannerView;
    }

    public ImageView getBadgeView() {
        return badgeView;
    }
}
