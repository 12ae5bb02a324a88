/*
 * Renders a small ad icon whose image size and red-point size and margins come from XML
 * attributes, then fills it from the first item of the first entity that AdsApi.fetchAds returns.
 * The constructor reads the attributes before initViews, because initViews applies those sizes to
 * the inflated image and red point. The options field decides whether the remote image, the local
 * bitmaps, the red point and the bounce animation are used. The red point shows only when
 * options.visible is set and the item's action URL differs from the one saved under
 * ACTION_URL_KEY. A click saves that URL, so the red point stays hidden until a different URL
 * arrives.
 */
package com.quavivik.ads.module.bulb;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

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
import app.core.AdsLogger;
import app.core.BulbItem;
import app.core.BulbsAnalytics;
import app.core.LegacyPreferences;

public class SmallBulbView extends RelativeLayout
{

	/**
	 * Preference key holding the action URL of the last clicked item; the click handler writes it
	 * and isNewActionUrl compares against it.
	 */
	public static final String ACTION_URL_KEY = "com.quavivik.ads.view.bulb.actionurl";
	
	public static interface BulbClickListener
	{
		public void onBulbClick();
	}

	private static final String logTag = "SmallBulbView";

	private RelativeLayout bulbLayout;
	
	/**
	 * Replaced as a whole by setSmallBulbOptions; the fetch callback reads this field when it
	 * runs, not when loadAds is called.
	 */
	private BulbItem options;

	private ImageView giftImage;
	
	private ImageView readPointView;

	/**
	 * These sizes are set only when attrs is non-null; otherwise they stay 0, and initViews gives
	 * the image and red point zero size.
	 */
	private int bulbHeight;

	private int bulbWidth;

	private int redPointHeight;

	private int redPointWidth;

	private int redPointMarginLeft;

	private int redPointMarginTop;

	private int redPointMarginRight;

	private int redPointMarginBottom;
	
	/**
	 * Each message plays one bounce; loadAds posts one 500 ms after a successful load when
	 * options.selected is set.
	 */
	Handler animHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			try
			{
				if (giftImage == null)
					return;

				// Skips the animation while the host activity is finishing.
				if ((context instanceof Activity) && ((Activity) context).isFinishing())
					return;

				float float1 = 0.0F;
				float float2 = -25.0F;
				float float3 = 0.0F;
				float float4 = -10.0F;
				float float5 = -5.0F;
				float float6 = 0.0F;
				float float7 = 0.0F;
				float float8 = -40.0F;
				// Traced keyframes: the image starts 40 px above its rest position, drops to 0,
				// rises to -25 and holds, returns to 0, then makes small hops to -10 and -5 before
				// settling at 0, all over 900 ms.
				ObjectAnimator localObjectAnimator = ObjectAnimator.ofFloat(giftImage, "translationY", new float[] { float8, float7, float2, float2, float6, float3, float4, float5, float1 });
				long duration = 900L;
				localObjectAnimator.setDuration(duration).start();
			}
			catch (Exception localException)
			{
			}
		}

	};

	private Context context;

	public SmallBulbView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		options = new BulbItem();
		this.context = context;
		
		if (attrs != null)
		{
			// With no value set, the bulb defaults to 88x88 px and the red point to 10x10 px with
			// 20 px top and right margins.
			TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.SmallBulbAttrs);
			bulbHeight = array.getDimensionPixelSize(R.styleable.SmallBulbAttrs_smallbulb_height, 88);
			bulbWidth = array.getDimensionPixelSize(R.styleable.SmallBulbAttrs_smallbulb_width, 88);
			redPointHeight = array.getDimensionPixelSize(R.styleable.SmallBulbAttrs_smallbulb_red_point_height, 10);
			redPointWidth = array.getDimensionPixelSize(R.styleable.SmallBulbAttrs_smallbulb_red_point_width, 10);
			redPointMarginLeft = array.getDimensionPixelSize(R.styleable.SmallBulbAttrs_smallbulb_red_point_margin_left, 0);
			redPointMarginTop = array.getDimensionPixelSize(R.styleable.SmallBulbAttrs_smallbulb_red_point_margin_top, 20);
			redPointMarginRight = array.getDimensionPixelSize(R.styleable.SmallBulbAttrs_smallbulb_red_point_margin_right, 20);
			redPointMarginBottom = array.getDimensionPixelSize(R.styleable.SmallBulbAttrs_smallbulb_red_point_margin_bottom, 0);
			array.recycle();
		}
		initViews();
	}

	private void initViews()
	{
		// Inflating with this as root attaches the layout to this view, so the later findViewById
		// calls search the inflated children.
		View bulbView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_small_bulbs, this);
		bulbLayout = (RelativeLayout) bulbView.findViewById(R.id.small_bulb_layout);
		giftImage = (ImageView) findViewById(R.id.activity_gift);
		readPointView = (ImageView) findViewById(R.id.read_point);
		// The layout params are changed in place; the requestLayout calls below make the new sizes
		// take effect.
		ViewGroup.LayoutParams imageParams = giftImage.getLayoutParams();
		imageParams.height = bulbHeight;
		imageParams.width = bulbWidth;

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) readPointView.getLayoutParams();
		params.height = redPointHeight;
		params.width = redPointWidth;
		params.setMargins(redPointMarginLeft, redPointMarginTop, redPointMarginRight, redPointMarginBottom);

		readPointView.requestLayout();
		giftImage.requestLayout();
		// The red point starts hidden until a load finds a new action URL.
		updateReadPointVisibility(false);
	}

	public void updateReadPointVisibility(boolean readPointVisible)
	{
		// Both conditions must hold; with options.visible false the point stays GONE even for a
		// new URL.
		int isVisible = options.visible && readPointVisible ? View.VISIBLE : View.GONE;
		readPointView.setVisibility(isVisible);
	}

	public void loadAds(String adsId, final Activity activity)
	{
		// The red point takes the shadow bitmap before the fetch starts.
		if (options.shadowBitmap != null)
			readPointView.setImageBitmap(options.shadowBitmap);
		
		AdsApi.fetchAds(adsId, new AdsCallback()
		{
			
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

			public void handleSuccess(BaseAdsEntity result, int index)
			{
				// Only the first entity and its first item are used; an empty or null list returns
				// early, leaving the image unchanged and setting no click listener.
				List<HJAdsEntity> adsEntityList = result.getHJAdsEntitys();

				if ((adsEntityList == null) || (adsEntityList.size() <= 0))
					return;
				
				HJAdsEntity lessonEntity = adsEntityList.get(0);
				
				List<HJAdsItem> hjAdsItemList = lessonEntity.getHJAdsItems();
				if((hjAdsItemList == null) || (hjAdsItemList.size() <= 0))
					return;
				final HJAdsItem item = hjAdsItemList.get(0);
				
				// When options.enabled is false, the remote image is ignored, only bulbBitmap is
				// shown, and the red point keeps its current state.
				if (options.enabled)
				{
					if (!TextUtils.isEmpty(item.getImageUrl()))
					{
						// bulbBitmap is shown as a placeholder while Picasso loads the remote
						// image.
						if (options.bulbBitmap != null)
						{
							Picasso.with(activity)
									.load(item.getImageUrl())
									.placeholder(new BitmapDrawable(options.bulbBitmap))
									.into(giftImage);
						}
						else
						{
							Picasso.with(activity)
									.load(item.getImageUrl())
									.into(giftImage);
						}
						
						updateReadPointVisibility(isNewActionUrl(item.getActionUrl()));
					}
				}
				else
				{
					if (options.bulbBitmap != null)
						giftImage.setImageBitmap(options.bulbBitmap);
				}

				if (options.selected)
					animHandler.sendEmptyMessageDelayed(0, 500L);

				// The listener is set only after a non-empty result, and it replaces any listener
				// set by an earlier load.
				bulbLayout.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						AdsLogger.log(logTag, "u have clicked small bulb");
						AdsActionHelper.getInstance().handleAction(activity, item, options);
						BulbsAnalytics.trackBulbClick(context, item.getActionUrl());
						// Hiding the point and saving the URL after the action means the next load
						// with the same URL keeps the point hidden.
						updateReadPointVisibility(false);
						LegacyPreferences.putString(ACTION_URL_KEY, item.getActionUrl());
						if (options.listener != null)
							options.listener.onBulbClick();
					}
				});
			}
			
			public void handleFailure(BaseAdsEntity errorResult, int index)
			{
			
			}
			
		});
	}

	// The red point is shown only for an action URL that differs from the last one clicked
	private boolean isNewActionUrl(String actionUrl)
	{
		if (TextUtils.isEmpty(actionUrl))
			return false;
		String savedActionUrl = LegacyPreferences.getString(ACTION_URL_KEY, "");
		// Example: saved URL A and incoming URL B give true; incoming A gives false.
		return TextUtils.equals(savedActionUrl, actionUrl) == false;
	}

	/**
	 * Set this before loadAds so it applies to that load; until then the constructor's default
	 * BulbItem is used.
	 */
	public void setSmallBulbOptions(BulbItem bulbItem)
	{
		this.options = bulbItem;
	}

}
