/*
 * Shows an ad wall: it posts a JSON request for ads, downloads any missing icons, then places up
 * to six floating ad bubbles on screen. Replies from the network arrive on ActivityHandler, keyed
 * by the MESSAGE_WHAT_* codes. When no icon download is still pending, populateAds builds the
 * bubbles. Tapping a bubble either launches the installed app or, through bubbleHandler, opens
 * AppInfoDialog, which can start an APK download tracked in the static downloadTasks list. A
 * package install or removal message makes the handler clear and rebuild the bubbles from the
 * cached spreadContent.
 */
package com.hj.adwall;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hj.adwall.data.SpreadReceiveData;
import com.hj.adwall.data.SpreadSubmitData;
import com.hj.adwall.receiver.PackageInstallReceiver;
import com.hj.adwall.ui.ADBubble;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import support.AdItem;
import support.AdUtils;
import support.AnimationFactory;
import support.ApkDownloadTask;
import app.core.DisplayOptions;
import support.DownloadUtils;
import support.EnvConfig;
import support.HttpRequester;
import support.ImageConfig;
import app.core.ImageLoader;
import support.JsonParser2;
import support.NotificationUtils;
import support.SpreadPrefs;

import sdk.hujiang.analytics.AnalyticsAgent;

public class ADWallActivity extends Activity {
	private static final String				TAG					     = "ADWallActivity";
	public final static String				USER_AGANT				 = "ua";

	private static final int				BUBBLE_ANIM_DURATION     = 2000;
	private static final int				BG_ANIM_DURATION         = 1500;
	public static final int					MESSAGE_WHAT_UPDATE_AD   = 101;
	public static final int					MESSAGE_WHAT_UPDATE_ICON = 102;
	public static final int					MESSAGE_WHAT_UPDATE_PIC  = 103;

	public static final int					MESSAGE_WHAT_UPDATE_PACKAGE_LIST  = 104;
	public static final int					MESSAGE_WHAT_SHOW_DIALOG = 105;

	/**
	 * Static, so it is shared by every instance; while true, each close, bubble, cancel and
	 * download tap sends an AnalyticsAgent event.
	 */
	private static boolean			analyticsEnabled		  = true;
	/**
	 * Static so download tasks outlive this activity; cancelAllNotification walks this list to
	 * cancel whatever is still running.
	 */
	private static List<ApkDownloadTask>	downloadTasks			 = new ArrayList<ApkDownloadTask>();

	private List<AdItem>					adItems;


	private ImageView bgImageOne;
	private ImageView bgImageTwo;
	private TextView titleView;
	private ImageView closeView;
	private FrameLayout progressLayout;
	private RelativeLayout bubbleContainer;
	private RelativeLayout networkErrorLayout;
	private RelativeLayout emptyLayout;


	private AppInfoDialog appInfoDialog						  = null;
	private ActivityHandler activityHandler					  = new ActivityHandler(this);
	private SpreadReceiveData.Content spreadContent					  = null;
	/**
	 * Counts icon downloads started for the current ad reply; each MESSAGE_WHAT_UPDATE_ICON reply
	 * decrements it, and bubbles are built only once it drops below 1.
	 */
	private int pendingIconCount				    = 0;
	/**
	 * Read from the intent extra USER_AGANT; when empty, requestAdData sends
	 * DownloadUtils.buildAppInfo instead.
	 */
	private String userAgent										  = null;
	private PackageInstallReceiver					packageReceiver			 = null;

	/**
	 * Six {x, y} pairs given as fractions of screen width and height, one per bubble slot;
	 * addBubbles stops before index 6, so every lookup stays in range. For example, slot 1 on a
	 * 1080x1920 screen gives x = 0.2963*1080 = 320 and y = 0.2343*1920 = 449.
	 */
	private static final float[][] BUBBLE_POSITIONS = { { 0.0726f, 0.0339f }, { 0.2963f, 0.2343f },
			{ 0.5881f, 0.3385f }, { 0.0556f, 0.4427f }, { 0.4215f, 0.4969f }, { 0.5333f, 0.0781f }, };


	/**
	 * Registers the package receiver, sets up ImageLoader, binds the views and wires close and
	 * retry taps, then starts the first ad request behind the progress layout.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);


		// The receiver is handed activityHandler, so package changes are handled on the same
		// handler as the network replies.
		packageReceiver = new PackageInstallReceiver(activityHandler);
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addDataScheme("package");

		// RGB_565 bitmaps, memory and disk caching and a single loader thread; the global
		// ImageLoader must be initialised before AppInfoDialog calls displayImage.
		DisplayOptions options = new DisplayOptions.Builder().cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		ImageConfig config = new ImageConfig.Builder(this).options(options).threadCount(1).useDefaultCache().build();
		ImageLoader.getInstance().init(config);

		registerReceiver(packageReceiver, filter);
		try {
			setContentView(R.layout.activity_adwall);
		} catch (Exception ex) {
			finish();
		}
		AdUtils.init(getApplicationContext());

		applyEnvironment();

		progressLayout = (FrameLayout) findViewById(R.id.progressbar_layout);
		bubbleContainer = (RelativeLayout) findViewById(R.id.ad_bubble_wall_main);
		networkErrorLayout = (RelativeLayout) findViewById(R.id.network_error_layout);
		emptyLayout = (RelativeLayout) findViewById(R.id.empty_layout);
		titleView = (TextView) findViewById(R.id.ad_bubble_wall_title);
		closeView = (ImageView) findViewById(R.id.ad_bubble_wall_close);
		bgImageOne = (ImageView) findViewById(R.id.adwall_bg_01);
		bgImageTwo = (ImageView) findViewById(R.id.adwall_bg_02);

		Intent intent = getIntent();
		// Must be read before requestAdData runs, because the request body embeds it.
		userAgent = intent.getStringExtra(USER_AGANT);

		closeView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (analyticsEnabled) {
					AnalyticsAgent.onEvent(ADWallActivity.this, "Bi_adwall_cancel", baseEventParams());
				}
				finish();
			}
		});

		// Tapping the error layout retries: it hides the error, shows the progress layout and
		// sends the same request again.
		networkErrorLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				hideNetworkError();
				showProgress();
				requestAdData();
			}
		});


		showProgress();
		requestAdData();

	}

	@Override protected void onStart() {
		super.onStart();
	}


	/**
	 * Builds the submit payload from this package name, the time stamp kept in SpreadPrefs and the
	 * app info, serialises it with JsonParser2 and posts it. The reply comes back on
	 * activityHandler as MESSAGE_WHAT_UPDATE_AD.
	 */
	private void requestAdData() {
		Log.d(TAG, "StartUpdateAD");
		SpreadSubmitData _submitData = new SpreadSubmitData();
		SpreadSubmitData.SubData data = _submitData.getData();

		data.setPackage_name(this.getPackageName());
		data.setTime_stamp(SpreadPrefs.getInstance(this).getTimeStamp());
		if (TextUtils.isEmpty(userAgent)) {
			data.setApp_info(DownloadUtils.buildAppInfo(this));
		} else {
			data.setApp_info(userAgent);
		}

		String str = new JsonParser2().toJson(_submitData);

		HttpRequester.getInstance(this).post(str, activityHandler, ADWallActivity.MESSAGE_WHAT_UPDATE_AD);
	}


	/**
	 * 更新泡泡个数和内容
	 */
	private void populateAds(){

		// Runs only after spreadContent has been set by the ad reply, since the title and the app
		// list both come from it.
		hideProgress();
		hideEmpty();
		// A fresh list each time, because the package-list rebuild calls this again after clearing
		// the old bubbles.
		adItems = new ArrayList<AdItem>();

		//设置标题
		titleView.setText(spreadContent.getAd_name());

		//添加气泡
		addBubbles(spreadContent.getAd_app_list());

		startBubbleAnimations();
	}

	/**
	 * 添加泡泡到屏幕上
	 */
	private void addBubbles(SpreadReceiveData.AppListItem[] ads){

		// Raw pixel size of the default display, used to turn the fractional BUBBLE_POSITIONS into
		// margins.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		int h = metrics.heightPixels;
		int w = metrics.widthPixels;

		// Rightmost allowed left margin, so a bubble never runs past the screen edge. For example,
		// w=1080 with a 32px margin and a 200px bubble gives 1080-64-200 = 816.
		int maxIconX = (int)(w - getResources().getDimension(R.dimen.activity_vertical_margin)*2 - getResources().getDimension(R.dimen.bubble_img_width));

		int index = 0;//泡泡索引
		for (SpreadReceiveData.AppListItem app : ads) {

			// Six slots exist, so any app after the sixth placed bubble is ignored.
			if (index > 5) {
				break;
			}
			// Apps with install status 2 are skipped unless the content allows existing apps to be
			// shown, and status 1 is always skipped; both skips happen before index++, so a
			// skipped app takes no slot.
			AdItem adItem = new AdItem(app);
			//如果允许多个已安装apk显示，或者不安装，就添加泡泡
			if (adItem.getInstallStatus(this) == 2 && !spreadContent.getAd_existappisdisplay()) {
				continue;
			}
			if (adItem.getInstallStatus(this) == 1) {
				continue;
			}
			// x is capped at maxIconX. In the 1080px example, slot 2 gives 0.5881*1080 = 635,
			// which is under 816 and kept, while any fraction above about 0.755 would be clamped
			// to 816.
			int x = (int) (BUBBLE_POSITIONS[index][0] * w < maxIconX ? BUBBLE_POSITIONS[index][0] * w : maxIconX);
			int y = (int) (BUBBLE_POSITIONS[index][1] * h);
			Log.d(TAG, "index : " + index + "X : " + x + " Y : " + y);

			ADBubble adBubble = (ADBubble) LayoutInflater.from(this).inflate(R.layout.ad_item_view, null);

			adBubble.setADItem(adItem);
			adBubble.setTag(index);

			RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			rp.topMargin = Math.abs(y);
			rp.leftMargin = Math.abs(x);

			adBubble.setLayoutParams(rp);

			File file = new File(adItem.getIconPath());
			if (file.exists()) {
				adBubble.setIconPath(adItem.getIconPath());
			} else {
				adBubble.setIconResource(R.drawable.ad_iconblank);
			}

			// Each bubble gets its own animations, keyed by slot index and stored on its AdItem;
			// only the float animation starts in startBubbleAnimations, and the touch listener
			// reuses the pulse one.
			Animation moveAnim = AnimationFactory.createMoveAnimation(this, index, BUBBLE_ANIM_DURATION, x, y);
			Animation floatAnim = AnimationFactory.createFloatAnimation(this);
			Animation pulseAnim = AnimationFactory.createPulseAnimation(this);
			Animation fadeAnim = AnimationFactory.createFadeInAnimation(this, index, BUBBLE_ANIM_DURATION);

			adItem.setBubble(adBubble);
			adItem.setMoveAnim(moveAnim);
			adItem.setFloatAnim(floatAnim);
			adItem.setPulseAnim(pulseAnim);
			adItem.setFadeAnim(fadeAnim);
			adItem.setX(x);
			adItem.setY(y);

			bubbleContainer.addView(adBubble);
			adItems.add(adItem);

			// The click reads the install status at click time rather than at layout time, so an
			// app installed while the wall is open is launched instead of offered again.
			adBubble.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					if (analyticsEnabled) {
						AnalyticsAgent.onEvent(ADWallActivity.this, "Bi_adwall_bubble_click", bubbleEventParams(((ADBubble)view).getADItem()));
					}

					// Status 2 opens the app's launch intent, with the item's scheme as data when
					// one is set; if the package has no launch intent, nothing happens.
					switch (((ADBubble)view).getADItem().getInstallStatus(ADWallActivity.this)) {
					case 2:// installed, to launch
						Intent launchIntent = getPackageManager().getLaunchIntentForPackage(((ADBubble)view).getADItem().getPackageName());
						if (launchIntent == null) {
							return;
						}
						String scheme = ((ADBubble)view).getADItem().getScheme();
						if (!TextUtils.isEmpty(scheme)) {
							launchIntent.setData(Uri.parse(scheme));
						}
						launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(launchIntent);
						break;
					// The bubble is disabled so repeated taps cannot queue several dialogs; the
					// dialog's dismiss listener enables it again. The tag holds the slot index,
					// which bubbleHandler uses to find the AdItem.
					case 3:
						view.setEnabled(false);
						((ADBubble)view).sendClickMessage(bubbleHandler, (Integer) view.getTag());
						break;
					default:
						break;
					}


				}
			});

			// Plays the pulse animation on press and the release animation on lift or cancel,
			// except for status 3 bubbles.
			adBubble.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					Log.d(TAG, "event.getAction() :" + event.getAction());
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						if (((ADBubble)v).getADItem().getInstallStatus(null) != 3) {
							v.startAnimation(((ADBubble)v).getADItem().getPulseAnim());
						}

					} else if (event.getAction() == MotionEvent.ACTION_UP
							|| event.getAction() == MotionEvent.ACTION_CANCEL) {
						if (((ADBubble)v).getADItem().getInstallStatus(null) != 3) {
							v.startAnimation(((ADBubble)v).getADItem().getReleaseAnim());
						}

					}
					// Returning false leaves the event unconsumed, so the click listener still
					// fires.
					return false;
				}
			});
			// index advances only for placed bubbles, which keeps it equal to the item's position
			// in adItems.
			index++;

		}
	}

	/**
	 * Unregisters the receiver, drops queued handler messages, dismisses any open dialog and
	 * clears view references, so late callbacks find null fields and do nothing.
	 */
	@Override protected void onDestroy() {
		if (packageReceiver != null) {
			unregisterReceiver(packageReceiver);
			packageReceiver = null;
		}

		// Clearing these codes stops a queued network reply from touching views after destruction.
		activityHandler.removeMessages(MESSAGE_WHAT_UPDATE_AD);
		activityHandler.removeMessages(MESSAGE_WHAT_UPDATE_ICON);
		activityHandler.removeMessages(MESSAGE_WHAT_UPDATE_PIC);
		activityHandler.removeMessages(MESSAGE_WHAT_UPDATE_PACKAGE_LIST);
		activityHandler = null;
		bubbleHandler.removeMessages(0);
		bubbleHandler=null;

		if (appInfoDialog != null && appInfoDialog.isShowing()) {
			appInfoDialog.dismiss();
		}
		appInfoDialog = null;

		adItems = null;
		progressLayout=null;
		bubbleContainer=null;
		emptyLayout=null;
		titleView=null;
		closeView=null;
		super.onDestroy();
	}



	/**
	 * Only the float animation is started here; the others stay on the AdItem for touch feedback.
	 */
	private void startBubbleAnimations() {
		for (AdItem item : adItems) {
			item.getBubble().startAnimation(item.getFloatAnim());
		}
	}

	/**
	 * Handles the click message a status 3 bubble sends. msg.arg1 is the slot index, which is also
	 * the item's position in adItems.
	 */
	private Handler										 bubbleHandler											   = new Handler() {
		@Override public void handleMessage(Message msg) {
			int index = msg.arg1;
			switch (msg.what) {
			case MESSAGE_WHAT_SHOW_DIALOG:
				final AdItem item = adItems.get(index);
				final ADBubble bubble = item.getBubble();

				// The bubble is taken off the wall while its dialog is open and put back in
				// onDismiss.
				bubble.setVisibility(View.GONE);
				bubble.clearAnimation();
				Log.d(TAG, "remove adv view");
				bubbleContainer.removeView(bubble);

				if(appInfoDialog != null && appInfoDialog.isShowing()){
					appInfoDialog.dismiss();
					appInfoDialog = null;
				}

				// Any dialog still showing is dismissed first, so only one AppInfoDialog is open
				// at a time.
				appInfoDialog = new AppInfoDialog(ADWallActivity.this, item);
				appInfoDialog.show();
				Display d = getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
				android.view.WindowManager.LayoutParams p = appInfoDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
				DisplayMetrics dm = new DisplayMetrics();
				d.getMetrics(dm);
				// Width is set to 94% of the screen after show(), once the dialog window exists;
				// on a 1080px screen this is 1015px.
				p.width = (int) (dm.widthPixels*0.94d); // 设置宽度
				appInfoDialog.getWindow().setAttributes(p); // 设置生效
				// Restores the bubble when the dialog closes. A background shows whether
				// DownloadUtils reports a download for this app name (status other than -1). The
				// null check covers a dismiss after onDestroy has cleared bubbleContainer.
				appInfoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						if (bubbleContainer != null) {
							Log.d(TAG, "add adv view");
							bubbleContainer.addView(bubble);
							bubble.setVisibility(View.VISIBLE);
							if (DownloadUtils.getDownloadStatus(item.getAppName()) != -1) {
								bubble.setBackgroundResource(R.drawable.bubbledownloadingbg);

							} else {
								bubble.setBackgroundResource(R.drawable.bubblebg);
							}
							bubble.getIconView().setVisibility(View.VISIBLE);
							bubble.setEnabled(true);
						}
					}

				});


				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};



	/**
	 * Activity Handler
	 */
	static class ActivityHandler extends Handler {
		/**
		 * Weak, so a queued message does not keep a destroyed activity alive.
		 */
		WeakReference<ADWallActivity> activityRef;

		ActivityHandler(ADWallActivity activity) {
			activityRef = new WeakReference<ADWallActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive after the activity is collected or finishing are dropped.
			ADWallActivity activity = activityRef.get();
			if ((activity == null) || activity.isFinishing()) {
				return;
			}

			// Every code handled here, including the package-list rebuild, carries an
			// HttpRequester.Result in msg.obj, and the cast happens before the switch.
			HttpRequester.Result result = (HttpRequester.Result)msg.obj;

			switch (msg.what) {
			case MESSAGE_WHAT_UPDATE_AD://加载OfferWall需要的数据
				// A reply body equal to "network_error" shows the retry layout instead of being
				// parsed.
				if(result.body.equals("network_error")){
					activity.showNetworkError();
					return;
				}

				try {
					JsonParser2 mJsonParser = new JsonParser2();
					SpreadReceiveData spreadAdData = mJsonParser.fromJson(result.body, SpreadReceiveData.class);
					activity.spreadContent = spreadAdData.getContent();
					// A non-zero status or missing content shows the empty layout.
					if ((spreadAdData.getStatus() != 0) || (activity.spreadContent ==  null)) {
						activity.showEmpty();
						break;
					}

					//记录更新时间
					SpreadPrefs.getInstance(activity).setLastUpdate(activity.spreadContent.getAd_lastupdate());

					if (activity.spreadContent.getAd_app_list().length > 0) {

						// The content is cached as JSON under "spread_ad_content" only when it has
						// at least one app.
						String json = mJsonParser.toJson(activity.spreadContent);
						SpreadPrefs.getInstance(activity).putString("spread_ad_content", json);

						SpreadReceiveData.AppListItem apps[] = activity.spreadContent.getAd_app_list();
						for (SpreadReceiveData.AppListItem app : apps) {
							String icon_url = app.getApp_iconurl();


							// The file name is the text after the last slash, so an icon URL
							// ending in /img/a.png is cached as a.png under
							// AdUtils.getCacheFilePath; a URL with no slash is not downloaded.
							if (null != icon_url && icon_url.lastIndexOf("/") != -1) {
								String name = icon_url.substring(icon_url.lastIndexOf("/") + 1, icon_url.length());


								String iconPath = AdUtils.getCacheFilePath(name);
								File file = new File(iconPath);
								//图片不存在需要下载
								if (!file.exists()) {
									// Each missing icon starts one download whose reply comes back
									// as MESSAGE_WHAT_UPDATE_ICON, and the pending count rises to
									// match.
									HttpRequester.getInstance(activity).download(icon_url, iconPath, activity.activityHandler, MESSAGE_WHAT_UPDATE_ICON, null);
									activity.pendingIconCount++;
								}
							}
						}

						// When every icon is already on disk, nothing is pending and the bubbles
						// are built right away.
						if (activity.pendingIconCount < 1) {
							activity.populateAds();
						}
					} else {
						activity.showEmpty();
					}
				} catch (Exception ex) {
				}
				break;
			case MESSAGE_WHAT_UPDATE_ICON:
				// Decremented for every reply, failed or not. A failure with downloads still
				// pending returns early; otherwise the last reply builds the wall, and a missing
				// icon falls back to ad_iconblank in addBubbles.
				activity.pendingIconCount--;
				if(result.body.equals("network_error") && activity.pendingIconCount > 0){
					return;
				}

				if (activity.pendingIconCount < 1) {
					activity.populateAds();
				}


				break;
			case MESSAGE_WHAT_UPDATE_PIC:
				if(result.body.equals("network_error")){
					return;
				}
				// The image reply only matters while the dialog is open; refreshImage then shows
				// the file that was just downloaded.
				if(activity.appInfoDialog != null && activity.appInfoDialog.isShowing()){
					activity.appInfoDialog.refreshImage();
				}
				break;
			case ADWallActivity.MESSAGE_WHAT_UPDATE_PACKAGE_LIST:
				//应用安装卸载后更新泡泡列表
				if (activity.adItems == null || activity.spreadContent == null) {
					// A package change before the first ad reply has nothing to rebuild.
					break;
				}
				// Every bubble is stopped and emptied before the container is cleared, so
				// populateAds can recompute install statuses and slots from scratch.
				for (AdItem item : activity.adItems) {
					ADBubble bubble = item.getBubble();
					bubble.setVisibility(View.GONE);
					bubble.clearAnimation();
					bubble.removeAllViews();
				}
				activity.bubbleContainer.removeAllViews();
				activity.adItems.clear();

				//repopulate the bubble list
				activity.populateAds();
				break;
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * InsTall Dialog
	 */
	class AppInfoDialog extends Dialog{
		/**
		 * Shows one app's name, version and size, and description, and offers the download; it is
		 * created per click by bubbleHandler.
		 */
		private AdItem							  item							   = null;
		private Bitmap										   bitmap = null;

		private Button cancelButton;
		private Button downloadButton;

		private ImageView iconView;
		private TextView titleView;
		private TextView subTitleView;
		private TextView descView;

		private Context mContext = null;

		protected AppInfoDialog(Context context,AdItem adItem) {
			super(context);
			item = adItem;
			mContext = context;
		}

		public void refreshImage(){
			File apkFile = new File(item.getApkPath());
			if (apkFile.exists()) {
				Log.d(TAG, "######reset bitmap");
				// Clears the placeholder background so the loaded image replaces it.
				iconView.setBackgroundResource(0);
				iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				ImageLoader.getInstance().displayImage("file://" + item.getApkPath(), iconView);
			}

		}

		@Override public void dismiss() {
			if (null != bitmap && !bitmap.isRecycled()) {
				Log.d(TAG, "#####call recycle");
				bitmap.recycle();
				bitmap=null;
			}

			super.dismiss();
		}

		@Override protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.dialog_app_info);

			titleView = (TextView) findViewById(R.id.dialog_app_info_title);
			subTitleView = (TextView) findViewById(R.id.dialog_app_info_second_title);
			iconView = (ImageView) findViewById(R.id.dialog_app_info_img);
			descView = (TextView) findViewById(R.id.dialog_app_info_text);
			cancelButton = (Button) findViewById(R.id.dialog_app_info_cancel);
			downloadButton = (Button) findViewById(R.id.dialog_app_info_download);


			descView.setMovementMethod(ScrollingMovementMethod.getInstance());

			titleView.setText(item.getAppName());
			// Version prefix and size joined by a bar. For example, prefix 2.1 and size 12 gives
			// 2.1|12M, and an empty prefix gives just 12M.
			subTitleView.setText((TextUtils.isEmpty(item.getVersionPrefix())?"":item.getVersionPrefix()+"|") +item.getSizeMb()+"M");
			descView.setText(item.getDescription());


			cancelButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					if (analyticsEnabled) {
						AnalyticsAgent.onEvent(ADWallActivity.this, "Bi_adwall_download_cancel_onclick", bubbleEventParams(item));
					}

					AppInfoDialog.this.dismiss();
				}
			});

			downloadButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (analyticsEnabled) {
						AnalyticsAgent.onEvent(ADWallActivity.this, "Bi_adwall_download_onclick", bubbleEventParams(item));
					}

					// A download needs a non-empty http(s) action URL and a non-zero action type;
					// anything else only shows the unaction toast.
					if (!TextUtils.isEmpty(item.getActionUrl()) && isHttpUrl(item.getActionUrl()) && item.getActionType() != 0) {
						if (HttpRequester.getInstance(mContext).isNetworkAvailable()) {

							if (item.getActionUrl().trim().toLowerCase().endsWith(".apk")) {
								// On Wi-Fi the download starts at once. Otherwise an alert asks
								// for confirmation, and OK checks the network again before
								// downloading.
								if (HttpRequester.getInstance(mContext).isWifiAvailable()) {
									downloadApk(item);
									AppInfoDialog.this.dismiss();
								} else {
									new AlertDialog.Builder(mContext).setTitle(
											mContext.getResources().getString(R.string.no_wifi_connected))
											.setPositiveButton(mContext.getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											if (HttpRequester.getInstance(mContext).isNetworkAvailable()) {
												downloadApk(item);
												AppInfoDialog.this.dismiss();
											} else {
												Toast.makeText(mContext,
														getResources().getString(R.string.network_error),
														Toast.LENGTH_SHORT).show();
											}
										}
									})
									.setNegativeButton(mContext.getResources().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {

										}
									})
									.create().show();
								}
							} else {
								Toast.makeText(mContext, getResources().getString(R.string.toast_downloading_unaction), Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(mContext, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
						}


					} else {
						Toast.makeText(mContext, getResources().getString(R.string.toast_downloading_unaction), Toast.LENGTH_SHORT).show();
						Log.e(TAG, "get Action Uri is NuLL!!!");

					}
				}
			});


			// The image is fetched only when it is not yet on disk, so reopening the dialog for
			// the same app reuses the saved file.
			File file = new File(item.getApkPath());
			if (!file.exists()) {
				
				HttpRequester.getInstance(mContext).download(item.getDownloadUrl(), item.getApkPath(), activityHandler, MESSAGE_WHAT_UPDATE_PIC, null);
			}else{
				refreshImage();
			}
		}

	}



	/**
	 * 显示加载动画
	 */
	private void showProgress(){
		// Visibility is set only when it differs, so repeated calls are harmless; the null check
		// covers calls after onDestroy. The other show/hide helpers below follow the same pattern.
		if (progressLayout != null) {
			if(progressLayout.getVisibility() != View.VISIBLE){
				progressLayout.setVisibility(View.VISIBLE);
			}
		}
	}


	/**
	 * 隐藏加载动画
	 */
	private void hideProgress(){
		if (progressLayout != null) {
			if (progressLayout.getVisibility() != View.GONE) {
				progressLayout.setVisibility(View.GONE);
			}
		}
	}


	/**
	 * 显示网络错误
	 */
	private void showNetworkError(){
		// The progress layout is hidden first so the error layout is not covered by the spinner.
		hideProgress();
		if (networkErrorLayout != null) {
			if(networkErrorLayout.getVisibility() != View.VISIBLE){
				networkErrorLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 隐藏网络错误
	 */
	private void hideNetworkError(){
		if (networkErrorLayout != null) {
			if (networkErrorLayout.getVisibility() != View.GONE) {
				networkErrorLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 显示泡泡为空
	 */
	private void showEmpty(){
		hideProgress();
		if (emptyLayout != null) {
			if(emptyLayout.getVisibility() != View.VISIBLE){
				emptyLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 隐藏泡泡为空
	 */
	private void hideEmpty(){
		if (emptyLayout != null) {
			if (emptyLayout.getVisibility() != View.GONE) {
				emptyLayout.setVisibility(View.GONE);
			}
		}
	}




	/**
	 * Decodes the file and scales it uniformly to a target height taken from dialog_img_height
	 * times the display density; with a target of 300px and a decoded height of 600px, the scale
	 * is 0.5 and the width is halved too.
	 */
	public Bitmap resetImg(String filePath) {
		Bitmap bm = BitmapFactory.decodeFile(filePath);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		float imgHeight = this.getResources().getDimension(R.dimen.dialog_img_height) * metrics.density;

		Matrix matrix = new Matrix();
		float scale = imgHeight / bm.getHeight();
		matrix.postScale(scale, scale);
		return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);

	}

	/**
	 * Starts an ApkDownloadTask for the action URL unless DownloadUtils says this app name cannot
	 * be downloaded now, in which case an already-downloading toast is shown. A malformed URL is
	 * only logged.
	 */
	private void downloadApk(final AdItem item) {
		try {
			if (item.getActionUrl().trim().toLowerCase().endsWith(".apk")) {//下载的资源必须为apk格式
				URL url = new URL(item.getActionUrl());
				if (DownloadUtils.isDownloadable(item.getAppName())) {
					ApkDownloadTask task = new ApkDownloadTask(getApplicationContext(), item.getAppName());
					// Recorded in the static list before execute so cancelAllNotification can
					// reach it.
					downloadTasks.add(task);
					task.execute(url);
					Toast.makeText(this,
							getResources().getString(R.string.toast_download_text) + item.getAppName(),
							Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(this,
							getResources().getString(R.string.toast_downloading_text),
							Toast.LENGTH_SHORT)
							.show();
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Makes both background images visible, then starts their animations with variants 1 and 2
	 * over BG_ANIM_DURATION.
	 */
	private void startBgAnimations() {
		if (bgImageOne != null && bgImageOne.getVisibility() != View.VISIBLE) {
			bgImageOne.setVisibility(View.VISIBLE);
		}
		if (bgImageTwo != null && bgImageTwo.getVisibility() != View.VISIBLE) {
			bgImageTwo.setVisibility(View.VISIBLE);
		}

		bgImageOne.startAnimation(AnimationFactory.createBgAnimation(this, 1, BG_ANIM_DURATION));
		bgImageTwo.startAnimation(AnimationFactory.createBgAnimation(this, 2, BG_ANIM_DURATION));
	}


	/**
	 * 基础统计事件参数
	 */
	private HashMap<String, String> baseEventParams(){
		// Returns an empty map when no ad content has loaded yet, for example when the wall is
		// closed during the first request.
		HashMap<String, String> params = new HashMap<String, String>();
		if (spreadContent != null) {
			params.put("ad_id", String.valueOf(spreadContent.getAd_id()));
			params.put("ad_type", String.valueOf(spreadContent.getAd_type()));
		}
		return params;
	}

	/**
	 * Adds the tapped app's name, action type, action URL and scheme to the base ad id and type.
	 */
	private HashMap<String, String> bubbleEventParams(AdItem item){
		HashMap<String, String> params = baseEventParams();
		params.put("app_name", item.getAppName());
		params.put("app_actiontype", String.valueOf(item.getActionType()));
		params.put("app_actionurl", item.getActionUrl());
		params.put("app_scheme", item.getScheme());
		return params;
	}

	private boolean isHttpUrl(String url){
		return url.startsWith("http://") || url.startsWith("https://") ? true : false;
	}

	/**
	 * Env type 1 selects production and 2 selects test; any other value leaves
	 * EnvConfig.currentEnv as it was.
	 */
	private void applyEnvironment(){
		switch (AdUtils.getEnvType()) {
		case 1:
			EnvConfig.currentEnv = EnvConfig.ENV_PRODUCTION;
			break;
		case 2:
			EnvConfig.currentEnv = EnvConfig.ENV_TEST;
			break;
		default:
			break;
		}
	}
	/**
	 * Static so it can run without an activity instance: it cancels every task in downloadTasks
	 * that is not already cancelled, then clears the notifications and the DownloadUtils download
	 * state.
	 */
	public static void cancelAllNotification(Context context) {
		if (downloadTasks != null) {
			for (ApkDownloadTask task : downloadTasks) {
				if (task != null) {
					if (!task.isCancelled()) {
						task.cancel(true);

					}
				}

			}
		}

		NotificationUtils.cancelNotifications(context);
		DownloadUtils.clearDownloads();
	}
}
