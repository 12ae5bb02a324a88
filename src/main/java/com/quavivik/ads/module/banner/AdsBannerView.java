/*
 * Wraps an inflated banner layout that holds a slider and a close button, and exposes both so
 * callers can fill the slider and handle closing.
 */
package com.quavivik.ads.module.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavivik.ads.R;

public class AdsBannerView extends RelativeLayout {


    /**
     * 滚动视图
     */
    private AdsSliderLayout sliderLayout;

    /**
     * 关闭按钮
     */
    private ImageView closeButton;

    public AdsBannerView(Context context) {
        this(context, null);
    }

    public AdsBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // The layout is inflated with a null root, so its own root layout params are dropped; the
        // next line adds it with explicit MATCH_PARENT params instead.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.ads_banner_view, null);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Both lookups find their views by ID and cast them; a layout without these IDs makes the
        // getters return null.
        sliderLayout = (AdsSliderLayout) view.findViewById(R.id.slider);

        closeButton = (ImageView) view.findViewById(R.id.iv_banner_close);
    }

    public AdsSliderLayout getSliderLayout() {
        return sliderLayout;
    }

    public ImageView getCloseButton() {
        return closeButton;
    }


}
