/*
 * Shows a tappable gift icon whose images and link come from a server. startLoading registers this
 * view with the activity's LoaderManager. The nested loader requests and parses JSON and downloads
 * two images on a background thread. applyModel then posts the result to the view's handler, which
 * sets the icon background, a read-point badge, a bounce animation and a click handler that opens
 * the link. The badge stays visible until the url saved in default shared preferences equals the
 * loaded one.
 */
package com.quavivik.bulbs;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.LoaderManager;
import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.Loader;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavivik.browser.JSWebViewActivity;
import com.squareup.picasso.Picasso;

import java.net.URLEncoder;

import common.BulbsRecorder;
import common.SmallBulbsOptions;
import app.core.Logger;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class SmallBulbsView extends RelativeLayout implements
		LoaderManager.LoaderCallbacks<SmallBulbsModel>
{

	private static final String TAG = "SmallBulbsView";

	/**
	 * Preference key for the url last opened from this view; comparing it with the loaded url
	 * decides whether the read point is shown.
	 */
	public static final String BULB_URL_KEY = "com.quavivik.bulbs_bulb_url";

	private LoaderManager loaderManager = null;
	private BulbsModelLoader loader;
	private int loaderId;

	private Context context;

	private ImageView giftView;
	private ImageView readPointView;

	private boolean showAnimation = true;

	private Bitmap defaultBitmapNormal;
	private Bitmap defaultBitmapPressed;
	private SharedPreferences prefs;
	private SmallBulbsOptions options = new SmallBulbsOptions();

	public SmallBulbsView(Context context, AttributeSet attr)
	{
		super(context, attr);

		this.context = context;
		initView();
	}

	private void initView()
	{
		prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this view as root attaches the layout's children here, so findViews can
		// look them up directly.
		inflater.inflate(R.layout.view_small_bulbs, this);
		findViews();
	}

	/**
	 * 设置是否开启动画效果，默认true
	 * 
	 * @param isShowAnimation
	 */
	public void setIsShowAnimation(boolean isShowAnimation)
	{
		showAnimation = isShowAnimation;
	}

	private void findViews()
	{
		giftView = (ImageView) findViewById(R.id.activity_gift);
		readPointView = (ImageView) findViewById(R.id.read_point);
		// The badge starts hidden until a loaded model says otherwise.
		setReadPointVisible(false);
	}

	private void setReadPointVisible(boolean isShow)
	{
		// Shown only when both options.showReadPoint and the caller's flag are true.
		readPointView.setVisibility(options.showReadPoint && isShow ? View.VISIBLE
				: View.GONE);
	}

	public void startLoading(Activity activity)
	{
		loaderManager = activity.getLoaderManager();
		Bundle bundle = new Bundle();
		// Using this view's hashCode as the loader id gives each instance its own slot in the
		// activity's LoaderManager; restartLoader drops any earlier load under that id and starts
		// a new one.
		loaderId = this.hashCode();
		loaderManager.restartLoader(loaderId, bundle, this);
	}

	/**
	 * 设置默认样式的正常和按下状态图片，需在加载完成之前调用
	 * 
	 * @param mBitmapNormal
	 * @param mBitmapPressed
	 */
	public void setDefaultImage(Bitmap mBitmapNormal, Bitmap mBitmapPressed)
	{
		// Read only when applyModel runs, so they must be set before a result arrives.
		defaultBitmapNormal = mBitmapNormal;
		this.defaultBitmapPressed = mBitmapPressed;
	}

	@Override
	public Loader<SmallBulbsModel> onCreateLoader(int arg0, Bundle info)
	{
		// The loader keeps the options object current at this moment.
		loader = new BulbsModelLoader(context, options);
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<SmallBulbsModel> loader,
			SmallBulbsModel model)
	{
		applyModel(loader, model);
	}

	@Override
	public void onLoaderReset(Loader<SmallBulbsModel> loader)
	{

	}

	public void applyModel(final Loader<SmallBulbsModel> loader,
			final SmallBulbsModel model)
	{
		// getHandler returns null while the view is not attached to a window; the result is then
		// dropped and nothing changes.
		if (getHandler() != null)
		{
			getHandler().post(new Runnable()
			{
				@Override
				public void run()
				{
					// The loader is destroyed as soon as any result arrives, including a null one.
					loaderManager.destroyLoader(loaderId);
					// A null model means the request or parsing failed; only the badge is hidden,
					// and the icon keeps its current image and click behaviour.
					if (model == null)
					{
						setReadPointVisible(false);
						return;
					}
					try
					{
						final String lastBulbsUrl = prefs.getString(
								BULB_URL_KEY, "");
						// If the stored url is "x" and the model url is "y", the badge shows;
						// after a click stores "y", a later load of "y" hides it.
						boolean isVisible = !TextUtils.equals(lastBulbsUrl,
								model.url);
						setReadPointVisible(isVisible);

						// Remote images are used only if both were downloaded and
						// options.useRemoteImage is set; otherwise the default pair is used, and
						// failing that the built-in drawable.
						if (model.bgBitmapNormal != null
								&& model.bgBitmapPressed != null
								&& options.useRemoteImage)
						{
							// 使用服务器下发的图片
							StateListDrawable stateDrawable = new StateListDrawable();
							// The pressed state is added first because StateListDrawable uses the
							// first matching entry, and the empty state set matches every state.
							stateDrawable.addState(
									new int[] { android.R.attr.state_pressed },
									new BitmapDrawable(getResources(),
											model.bgBitmapPressed));
							stateDrawable.addState(new int[] {},
									new BitmapDrawable(getResources(),
											model.bgBitmapNormal));
							// setBackground exists from API 16; older versions fall back to
							// setBackgroundDrawable.
							if (android.os.Build.VERSION.SDK_INT >= 16)
							{
								giftView.setBackground(stateDrawable);
							}
							else
							{
								giftView.setBackgroundDrawable(stateDrawable);
							}

						}
						else if (defaultBitmapNormal != null
								&& defaultBitmapPressed != null)
						{
							// 使用默认的图片
							if (android.os.Build.VERSION.SDK_INT >= 16)
							{
								giftView.setBackground(createStateDrawable(
										defaultBitmapNormal,
										defaultBitmapPressed));
							}
							else
							{
								giftView.setBackgroundDrawable(createStateDrawable(
										defaultBitmapNormal,
										defaultBitmapPressed));
							}
						}
						else
						{
							// 否则直接使用默认的选择样式
							giftView.setImageResource(R.drawable.xml_activity_gift);
						}

						if (showAnimation)
						{// 开启动画时延迟执行
							// The bounce starts 500 ms after the result is applied, through
							// animHandler.
							animHandler.sendEmptyMessageDelayed(0, 500);
						}

						giftView.setOnClickListener(new OnClickListener()
						{
							@Override
							public void onClick(View view)
							{
								// A click opens the model url with the web settings from options,
								// hides the badge, saves the url so later loads of it keep the
								// badge hidden, and records the click.
								JSWebViewActivity.start(context, model.url,
										options.webTitle, options.webOptions, options.webNavigator,
										options.webExtras);
								setReadPointVisible(false);
								prefs.edit()
										.putString(BULB_URL_KEY, model.url)
										.apply();
								BulbsRecorder.recordClick(context, model.url);
							}
						});

					}
					catch (Exception e)
					{
						Logger.e(TAG,
								"onLoadFinished:" + e.toString());
					}
				}
			});
		}
	}

	private StateListDrawable createStateDrawable(Bitmap normal,
			Bitmap pressed)
	{
		StateListDrawable stateDrawable = new StateListDrawable();
		stateDrawable.addState(new int[] { android.R.attr.state_pressed },
				new BitmapDrawable(getResources(), pressed));
		stateDrawable.addState(new int[] {}, new BitmapDrawable(getResources(),
				normal));
		return stateDrawable;
	}

	/**
	 * Runs on the thread that created the view; the animation is skipped when the hosting activity
	 * is finishing.
	 */
	Handler animHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			try
			{
				if (giftView != null)
				{
					if (context instanceof Activity
							&& ((Activity) context).isFinishing())
					{
						return;
					}
					// translationY keyframes in pixels, spread evenly over 900 ms: the icon starts
					// 40 px up, drops, rises 25, settles, then makes a 10 px and a 5 px hop before
					// resting at 0.
					ObjectAnimator animator = ObjectAnimator.ofFloat(giftView,
							"translationY", -40f, 0f, -25f, -25f, 0f, 0f,
							-10f, -5f, 0f);
					animator.setDuration(900);
					animator.start();
				}
			}
			catch (Exception e)
			{
			}
		};
	};

	/**
	 * 数据加载器
	 */
	static class BulbsModelLoader extends
			AsyncTaskLoader<SmallBulbsModel>
	{
		private Context context;
		private SmallBulbsOptions options;

		public BulbsModelLoader(Context context,
				SmallBulbsOptions options)
		{
			super(context);
			this.context = context;
			this.options = options;
		}

		@Override
		protected void onStartLoading()
		{
			super.onStartLoading();
			// forceLoad is needed because AsyncTaskLoader does not load on start by itself; no
			// result is cached, so every start sends a new request.
			forceLoad();
		}

		@Override
		public SmallBulbsModel loadInBackground()
		{
			return loadModel();
		}

		/**
		 * 从服务器加载数据
		 * 
		 * @return 失败时为null
		 */
		public SmallBulbsModel loadModel()
		{
			try
			{

				// Parameters are appended with '&', which expects apiUrl to already carry a query
				// string; only token is URL-encoded.
				String requestUrl = options.apiUrl
						+ "&name=" + options.name
						+ "&source=" + options.source
						+ "&token="
						+ URLEncoder.encode(options.token,
								"UTF-8");

				BulbsRecorder.recordRequest(context, requestUrl);

				String responseData = requestData(requestUrl);

				BulbsRecorder.recordResponse(context,
						responseData);

				// An empty body, which requestData also returns on a non-200 status or failure,
				// yields null.
				if (!TextUtils.isEmpty(responseData))
				{

					JSONObject json = new JSONObject(responseData);
					SmallBulbsModel model = new SmallBulbsModel();
					// Code and Message are optional; if they are missing, code stays 0 and message
					// stays null.
					if (json.has("Code"))
					{
						model.code = json.getInt("Code");
					}
					if (json.has("Message"))
					{
						model.message = json.getString("Message");
					}
					if (json.has("Value"))
					{
						// Inside Value, list is required and only its first entry is used; a
						// missing key or an empty list throws, and the load returns null.
						JSONObject value = json.getJSONObject("Value");
						// Value节点
						JSONArray ja = value.getJSONArray("list");
						if (ja != null)
						{
							JSONObject jobj = ja.getJSONObject(0);
							// Img1, Img2 and url are required; getString throws if any is missing.
							model.bgImageNormal = jobj.getString("Img1");
							model.bgImagePressed = jobj.getString("Img2");
							model.url = jobj.getString("url");

							// 下载背景图片
							if (!TextUtils.isEmpty(model.bgImageNormal)
									&& !TextUtils.isEmpty(model.bgImagePressed))
							{
								Logger.d(
										TAG,
										(getId() + "=========>下载图片,url0："
												+ model.bgImageNormal + "====>url1:" + model.bgImagePressed));
								// Picasso's get() downloads synchronously, which works here
								// because loadInBackground runs off the main thread; a failed
								// download throws and the whole model is discarded.
								model.bgBitmapNormal = Picasso
										.with(context)
										.load(model.bgImageNormal)
										.get();
								model.bgBitmapPressed = Picasso
										.with(context)
										.load(model.bgImagePressed)
										.get();
							}
						}
					}
					// A response without Value still returns a model, with a null url and no
					// images.
					return model;
				}

			}
			catch (Exception e)
			{
				Logger.e(TAG,
						"SmallBulbsView 获取活动Url出错:" + e.toString());

			}
			return null;
		}

		public String requestData(String url)
		{
			try
			{
				HttpGet mHttpRequestGet = new HttpGet(url);
				mHttpRequestGet.addHeader("User-Agent", "");
				HttpClient httpClient = new DefaultHttpClient();
				HttpResponse httpResponse = httpClient.execute(mHttpRequestGet);
				// Only status 200 returns the body; other statuses and exceptions yield an empty
				// string.
				if (httpResponse.getStatusLine().getStatusCode() == 200)
				{
					return EntityUtils.toString(httpResponse.getEntity());
				}
			}
			catch (Exception e)
			{
				Logger.e(TAG,
						"getData:" + e.toString());
			}
			return "";
		}
	}

	public void setSmallBulbsOptions(SmallBulbsOptions options)
	{
		// Must be called before startLoading, because onCreateLoader hands the current options to
		// the loader; setReadPointVisible and applyModel read the new value immediately.
		this.options = options;
	}

}
