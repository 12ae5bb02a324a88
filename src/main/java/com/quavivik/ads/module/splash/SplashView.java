/*
 * Shows a splash screen with a stored ad image or a default image while a countdown runs, then
 * reports the end or a click through the callback in SplashOptions. The constructor reads colors
 * and the default image from XML attributes and inflates the layout. loadSplashAd takes the first
 * stored ad item for a position, loads its image with Picasso, records an impression, asks AdsApi
 * for fresh content and starts the timer. The timer, the jump button and a tap on the ad all end
 * in SplashOptions.callback. Call setSplashOptions before loadSplashAd, because loadAds reads the
 * duration from the current options object and writes into it.
 */
package com.quavivik.ads.module.splash;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.ads.R;
import com.quavivik.ads.api.entity.BaseAdsEntity;
import com.quavivik.ads.api.entity.HJAdsEntity;
import com.quavivik.ads.api.entity.HJAdsItem;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.List;

import app.core.AdsActionHelper;
import app.core.AdsApi;
import app.core.AdsResponseCallback;
import app.core.AdsTracker;
import app.core.LogUtils;
import app.core.SplashOptions;

/**
 * 闪屏显示的控件
 * <p>
 * 调用loadSplashAd方法后，等待闪屏结束回调，或者点击了广告页
 */
public class SplashView extends RelativeLayout implements View.OnClickListener {

    private static final int STATE_NONE = 0;

    /**
     * Set by the first tap on the ad area, so later taps neither record another click nor repeat
     * the action; the jump button does not check it.
     */
    public boolean clicked = false;

    private RelativeLayout splashLayout;

    private RelativeLayout logoLayout;

    private ImageView splashImageView;

    private ImageView logoView;

    private TextView timerView;

    private Button jumpButton;

    /**
     * Kept in a field because Picasso holds a Target only by a weak reference, and a local one
     * could be collected before the image arrives.
     */
    private Target imageLoadCallback;

    private String adsPosition;

    private HJAdsEntity adsEntity;

    private HJAdsItem adsItem;

    /**
     * -1 means no default image was given; both initViews and the Picasso call choose their path
     * on it.
     */
    private int defaultImageRes = -1;

    private int defaultBgColor = 0;

    private int timerTextColor;

    private int timerBgColor;

    private int jumpBtnSolidColor;

    private int jumpBtnTextColor;

    /**
     * Never null, since setSplashOptions replaces null with a new instance. loadAds writes the
     * ad's display time into this object, so options set after loadSplashAd lose that time and
     * don't change a timer that is already running.
     */
    private SplashOptions splashOptions = new SplashOptions();

    public SplashView(Context context) {
        this(context, null);
    }

    public SplashView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Without attributes, as with the one-argument constructor, the four color fields stay 0
        // rather than -1, so initViews applies a fully transparent color to the timer and the jump
        // button.
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.SplashAttrs);

            defaultImageRes = typedArray.getResourceId(R.styleable.SplashAttrs_splashDefault, -1);
            defaultBgColor = typedArray.getColor(R.styleable.SplashAttrs_splashDefaultBgColor, 0);
            // Color.WHITE is -1 as an int, the same value initViews treats as unset, so these
            // white defaults leave the colors from the layout file in place.
            timerTextColor = typedArray.getColor(R.styleable.SplashAttrs_splashDefaultTimerTextColor, Color.WHITE);
            timerBgColor = typedArray.getColor(R.styleable.SplashAttrs_splashDefaultTimerBgColor, Color.WHITE);
            jumpBtnSolidColor = typedArray.getColor(R.styleable.SplashAttrs_splashDefaultBtnSolidColor, Color.WHITE);
            jumpBtnTextColor = typedArray.getColor(R.styleable.SplashAttrs_splashDefaultBtnTextColor, Color.WHITE);

            typedArray.recycle();
        }

        initViews();
    }

    private void initViews() {
        // Inflating with a null parent drops the root's layout_ attributes, so addView gives the
        // content RelativeLayout's default wrap-content params.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.splash_view, null);
        addView(contentView);

        splashLayout = (RelativeLayout) contentView.findViewById(R.id.splash_layout);
        logoLayout = (RelativeLayout) contentView.findViewById(R.id.splash_logo_layout);
        splashImageView = (ImageView) contentView.findViewById(R.id.splash_imageview);
        logoView = (ImageView) contentView.findViewById(R.id.splash_logo);
        timerView = (TextView) contentView.findViewById(R.id.splash_timerview);
        jumpButton = (Button) contentView.findViewById(R.id.splash_jump);
        jumpButton.setOnClickListener(this);
        // Stays hidden until an ad image has loaded: loadAds sets it to GONE and onBitmapLoaded
        // shows it.
        jumpButton.setVisibility(View.INVISIBLE);

        if (jumpBtnTextColor != -1) {
            jumpButton.setTextColor(jumpBtnTextColor);
        }

        if (jumpBtnSolidColor != -1) {
            jumpButton.setBackgroundColor(jumpBtnSolidColor);
        }

        if (timerTextColor != -1) {
            timerView.setTextColor(timerTextColor);
        }

        if (timerBgColor != -1) {
            timerView.setBackgroundColor(timerBgColor);
        }

        if (defaultImageRes != -1) {
            splashImageView.setImageResource(defaultImageRes);
            splashImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
        // With no attribute, defaultBgColor is 0, which is transparent.
        splashImageView.setBackgroundColor(defaultBgColor);
    }

    @Deprecated
    public void loadSplash(Activity activity, String adsPosition) {
        loadSplashAd(adsPosition);
    }

    public void loadSplashAd(String adsPosition) {
        // Stored because loadAds uses it both for the stored-entity lookup and for the network
        // fetch.
        this.adsPosition = adsPosition;
        loadAds();
    }

    private void loadAds() {
        // A null entity or an empty item list loads no image and leaves the default image showing,
        // but the timer still runs.
        adsEntity = AdsActionHelper.getInstance().parseEntity(adsPosition);
        jumpButton.setVisibility(GONE);

        if (adsEntity != null) {
            List<HJAdsItem> adsItemList = adsEntity.getHJAdsItems();
            if (adsItemList != null && adsItemList.size() > 0) {
                // Only the first item is checked. If it is inactive, no image loads and adsItem
                // keeps its earlier value, which is null on the first load.
                if (AdsActionHelper.getInstance().isActive(adsItemList.get(0))) {
                    adsItem = adsItemList.get(0);

                    // adsItem中的展示时间优先级高
                    if (adsItem.getSplashTime() != 0) {
                        // A splash time of 5 gives 5 * 1000 = 5000 ms. A time of 0 keeps the
                        // duration already in splashOptions.
                        splashOptions.duration = adsItem.getSplashTime() * 1000;
                    }

                    imageLoadCallback = new Target() {
                        @Override
                        public void onPrepareLoad(Drawable placeholder) {
                        }

                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            // Type 0 stretches the image over the whole area. Any other type fits
                            // the image inside and, when the logo bar is visible, ends it above
                            // that bar.
                            int type = adsItem.getSplashType();
                            if (type == 0) {
                                splashImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                lp.bottomMargin = 0;
                            } else {
                                splashImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                if (logoLayout.getVisibility() == View.VISIBLE) {
                                    lp.bottomMargin = (int) getResources().getDimension(R.dimen.bottom_logo_layout_heigth);
                                } else {
                                    lp.bottomMargin = 0;
                                }
                            }
                            splashImageView.setLayoutParams(lp);
                            if (!TextUtils.isEmpty(adsItem.getFillColor())) {
                                // Color.parseColor throws IllegalArgumentException for text it
                                // can't parse, such as "#12".
                                splashLayout.setBackgroundColor(Color.parseColor(adsItem.getFillColor()));
                            }

                            // The ad area takes taps only after an image is shown, so a tap always
                            // comes after an ad item has been chosen.
                            splashLayout.setOnClickListener(SplashView.this);
                            splashImageView.setImageBitmap(bitmap);
                            jumpButton.setVisibility(VISIBLE);
                        }

                        @Override
                        public void onBitmapFailed(Drawable errorDrawable) {
                            jumpButton.setVisibility(GONE);
                        }
                    };

                    if (defaultImageRes == -1) {
                        Picasso.with(getContext()).load(adsItem.getImageUrl()).into(imageLoadCallback);
                    } else {
                        // With a Target, the placeholder and error drawables only reach
                        // onPrepareLoad and onBitmapFailed, and neither displays them. The default
                        // image set in initViews stays visible until a bitmap arrives.
                        Picasso.with(getContext()).load(adsItem.getImageUrl()).placeholder(defaultImageRes).error(defaultImageRes).into(imageLoadCallback);
                    }

                    // Recorded when the load starts, before the image arrives, including when it
                    // later fails.
                    AdsTracker.recordImpression(getContext(), adsEntity, adsItem);
                }
            }
        }

        // 更新闪屏内容，不管显示网络还是默认页
        AdsApi.fetchAds(adsPosition, new AdsResponseCallback<BaseAdsEntity>() {
            @Override
            public void handleSuccess(BaseAdsEntity result, int seconds) {
            }

            @Override
            public void handleFailure(BaseAdsEntity result, int seconds) {
            }
        });

        // Runs whether or not an ad was found, so the splash ends after splashOptions.duration
        // unless the timer is cancelled.
        startCountDown(splashOptions.duration, splashOptions.interval);
    }

    @Override
    public void onClick(View view) {
        // Skipping calls onSplashFinished at once and then stops the timer without setting
        // cancelled. Because the timer is stopped, its onFinish never runs and the callback is not
        // repeated.
        if (view.getId() == R.id.splash_jump) {
            if (splashOptions.callback != null) {
                splashOptions.callback.onSplashFinished();
            }

            if (adsEntity != null && adsItem != null) {
                AdsTracker.recordJump(getContext(), adsEntity, adsItem);
            }

            // 截断执行流程
            cancelCountDown();
        } else if (view.getId() == R.id.splash_layout && !clicked) {
            // Set before any tracking, so only the first tap counts.
            clicked = true;
            if (adsEntity != null && adsItem != null) {
                AdsTracker.recordClick(getContext(), adsEntity, adsItem);
            }

            // When skipDefaultAction is set, only the host's onAdClicked reacts to the tap.
            if (!splashOptions.skipDefaultAction) {
                AdsActionHelper.getInstance().handleAction(getContext(), adsItem, null);
            }

            if (splashOptions.callback != null) {
                splashOptions.callback.onAdClicked(adsItem);
            }
        }
    }

    public void setSplashOptions(SplashOptions options) {
        this.splashOptions = options;
        if (this.splashOptions == null) {
            this.splashOptions = new SplashOptions();
        }
    }

    public Button getJumpButton() {
        return jumpButton;
    }

    public ImageView getLogoView() {
        return logoView;
    }

    public RelativeLayout getLogoLayout() {
        return logoLayout;
    }

    public RelativeLayout getSplashLayout() {
        return splashLayout;
    }

    public ImageView getSplashImageView() {
        return splashImageView;
    }

    /**
     * Holds the time from the last tick, not from the moment of cancelling, so a resume restarts
     * from that last tick.
     */
    private long remainingTime = 0l;

    private CountDownTimer countDownTimer;

    /**
     * Set only by cancelSplash and cleared by resumeCountDown; onFinish checks it before calling
     * back.
     */
    private boolean cancelled;

    private void startCountDown(long duration, long interval) {
        // Each call creates a new timer and overwrites the field, so cancelCountDown stops only
        // the most recent timer.
        countDownTimer = new CountDownTimer(duration, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                LogUtils.log("onTick", millisUntilFinished + "");
                remainingTime = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                if (cancelled) {
                    return;
                }

                if (splashOptions.callback != null) {
                    splashOptions.callback.onSplashFinished();
                }
            }
        };

        countDownTimer.start();
    }

    /**
     * 恢复计时
     */
    public void resumeCountDown() {
        cancelled = false;
        // If no tick has run yet, remainingTime is 0 and the new timer finishes at once, which
        // calls onSplashFinished.
        startCountDown(remainingTime, splashOptions.interval);
    }

    /**
     * Does not set cancelled; on its own it only stops the timer.
     */
    public void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    public void cancelSplash() {
        // The flag is set first so that an onFinish that is already queued returns early.
        cancelled = true;
        cancelCountDown();
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * onSplashFinished comes from the end of the timer or from the jump button. onAdClicked comes
     * after the click is recorded and, unless skipped, after the default action.
     */
    public interface SplashCallback {
        void onSplashFinished();

        void onAdClicked(HJAdsItem adsItem);
    }
}
