/*
 * Screen that shows the user's avatar and name in a list header, followed by a menu of actions and
 * setting switches. onCreateView inflates the list and builds the adapter, then calls
 * onAccountChanged, which refreshes the header, rebuilds the menu items and notifies the adapter;
 * the same method runs again on each login or logout broadcast from the base class. Row clicks are
 * dispatched by item id in onItemClick, switch toggles are written through the adapter listener,
 * and QR scan results arrive on the event bus channel registered in onCreateView and dropped in
 * onDestroy.
 */
package com.quavivik.normandy.app.me;

import app.core.CommentMenuItem;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.hjaudioplayer.PlayControl;
import com.quavivik.hsibusiness.appconfig.AppConfigKey;
import com.quavivik.hsview.roundimageview.RoundedImageView;
import com.quavivik.imagerequest.HJImageLoader;
import com.quavivik.normandy.QuavivikApplication;
import com.quavivik.normandy.R;
import com.quavivik.normandy.app.me.remind.RemindActivity;
import com.quavivik.normandy.app.setting.AboutActivity;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import app.core.LoginTextHelper;
import app.core.DownloadSettings;
import app.core.FeedbackLauncher;
import app.core.WeakListenerRegistry;
import app.core.MeAdapter;
import app.core.ListeningNetworkHelper;
import app.core.QRResultHelper;
import app.core.DownloadPaths;
import app.core.SettingsListAdapter;
import app.core.CommonDialog;
import app.core.LoginCallback;
import app.core.LoginDispatcher;
import app.core.AccountPageConfig;
import app.core.AccountManager3;
import app.core.UserConfig;
import app.core.SwitchFlags;
import app.core.ShareFacade;
import app.core.ShareReporter;
import app.core.ImageLoader5;
import app.core.ImageOptions2;
import app.core.HSEventBusListener;
import app.core.EventBus2;
import app.core.MusicPlaybackManager;
import app.core.QREngineHammer;
import app.core.FileUtils3;
import app.core.Logger;

public class MeFragment extends AccountFragment implements AdapterView.OnItemClickListener, View.OnClickListener,
		WeakListenerRegistry.Listener,HSEventBusListener {
	private static final String TAG4 = "MeFragment";

	private ListView listView;
	private RoundedImageView avatarView;
	private TextView usernameView;
	private View avatarItemView;
	private View avatarHeaderView;
	private MeAdapter adapter;
	private boolean isInitialized;

	/**
	 * Created on the first clear-cache click and reused afterwards, so its button listeners are
	 * set only once.
	 */
	private CommonDialog clearCacheDialog;
	/**
	 * Item ids are matched against CommentMenuItem.getId() in onItemClick and in the switch
	 * listener; several divider rows share ITEM_DIVIDER.
	 */
	static final int ITEM_DIVIDER = 0;
	static final int ITEM_AVATAR = 1;
	static final int ITEM_RESERVED_4 = 4;     //备用
	static final int ITEM_REMIND_NOTIFICATION = 5;
	static final int ITEM_FEEDBACK = 6;
	static final int ITEM_SHARE = 8;
	static final int ITEM_TOPIC = 9;
	static final String TOPIC_URL = "example://app.example/topicdetail?topicid=163422478000";
	private static final int ITEM_CLEAR_CACHE = 10;
	private static final int ITEM_ABOUT = 11;
	private static final int ITEM_RESERVED_12 = 12;
	private static final int ITEM_QR_CODE = 13;
	static final int ITEM_LISTEN_MOBILE_SWITCH = 14;
	static final int ITEM_DOWNLOAD_MOBILE_SWITCH = 15;
	static final int ITEM_EXERCISE_SOUND_SWITCH = 16;
	static final int ITEM_SUBSCRIBE_TAB_SWITCH = 17;
	/**
	 * buildItems clears and refills this list on each account change, and onAccountChanged then
	 * calls notifyDataSetChanged.
	 */
	List<CommentMenuItem> items;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The super call has already unregistered the account receiver; this drops the QR event
		// bus subscription made in onCreateView.
		EventBus2.INSTANCE.unregister("qr_type", this);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.me_fragment, container, false);
		WeakListenerRegistry.getInstance().register(this);
		// initViews must run first, because initAdapter attaches the adapter to listView and
		// onAccountChanged writes to avatarView and usernameView.
		initViews(view);
		initAdapter();
		EventBus2.INSTANCE.register("qr_type", this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// The header has two targets: the row around the avatar opens the account page, and the
		// avatar image opens the head selector only after checkLogin succeeds.
		switch (v.getId()) {
			case R.id.avatar_item:
				openAvatarPicker();
				break;
			case R.id.me_avatar:
				if (AccountManager3.INSTANCE.checkLogin(getActivity(), true, false)) {
					openHeadSelector();
				}
				break;
			default:
				break;
		}
	}

	private void initViews(View view) {
		// Inflated with no parent because the list adds it as a header; it is added before
		// initAdapter calls setAdapter.
		avatarHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.me_avator_item, null);//包含头像、用户名称
		avatarItemView = avatarHeaderView.findViewById(R.id.avatar_item);
		avatarView = (RoundedImageView) avatarHeaderView.findViewById(R.id.me_avatar);
		usernameView = (TextView) avatarHeaderView.findViewById(R.id.me_username);
		listView = (ListView) view.findViewById(R.id.me_list);

		//添加头部、尾部
		listView.addHeaderView(avatarHeaderView);
		//尾部空白
		View footer = new View(getActivity());
		// Blank, transparent footer row whose height comes from a dimension resource.
		footer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) getActivity()
				.getResources().getDimension(R.dimen.defalut_margin_middle)));
		footer.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
		listView.addFooterView(footer);

		avatarItemView.setOnClickListener(this);
		avatarView.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}

	private void initAdapter() {
		items = new ArrayList<>();
		adapter = new MeAdapter(getActivity());
		// Each handler first sets the item's checked flag, then writes the setting that matches
		// the item id; ids without a branch only get the flag change.
		adapter.setListener(new SettingsListAdapter.OnSwitchChangeListener() {

			@Override
			public void onSwitchOn(CommentMenuItem item) {
				item.setChecked(true);
				if (item.getId() == MeFragment.ITEM_LISTEN_MOBILE_SWITCH) {
					ListeningNetworkHelper.Companion.changeMobileNetworkOption(true);
				} else if (ITEM_DOWNLOAD_MOBILE_SWITCH == item.getId()) {
					DownloadSettings.setMobileDownloadEnabled(true);
				} else if (ITEM_EXERCISE_SOUND_SWITCH == item.getId()) {
					SwitchFlags.INSTANCE.setExerciseSoundEnabled(true);
				} else if (ITEM_SUBSCRIBE_TAB_SWITCH == item.getId()) {
					// Only the subscribe-tab switch reports a setting_open event, with value on or
					// off.
					ShareReporter.INSTANCE.event(getActivity(), "setting_open").put("value", "on")
							.report();
					SwitchFlags.INSTANCE.setSubscribeTabEnabled(true);
				}
			}

			@Override
			public void onSwitchOff(CommentMenuItem item) {
				item.setChecked(false);
				if (item.getId() == MeFragment.ITEM_LISTEN_MOBILE_SWITCH) {
					ListeningNetworkHelper.Companion.changeMobileNetworkOption(false);
				} else if (ITEM_DOWNLOAD_MOBILE_SWITCH == item.getId()) {
					DownloadSettings.setMobileDownloadEnabled(false);
				} else if (ITEM_EXERCISE_SOUND_SWITCH == item.getId()) {
					SwitchFlags.INSTANCE.setExerciseSoundEnabled(false);
				} else if (ITEM_SUBSCRIBE_TAB_SWITCH == item.getId()) {
					ShareReporter.INSTANCE.event(getActivity(), "setting_open").put("value", "off")
							.report();
					SwitchFlags.INSTANCE.setSubscribeTabEnabled(false);
				}
			}
		});
		adapter.setItems(items);
		listView.setAdapter(adapter);
		onAccountChanged();
	}

	/**
	 * Rebuilds the whole menu on each call, reading current setting values and cache size. Rows
	 * come in a fixed order; the subscribe-tab switch, share and about rows appear only when their
	 * UserConfig keys are enabled.
	 */
	private void buildItems() {
		items.clear();
		CommentMenuItem item = new CommentMenuItem(getActivity(), ITEM_DIVIDER, 0, R.string.divider);
		items.add(item);

		item = new CommentMenuItem(getActivity(), ITEM_REMIND_NOTIFICATION, 0, R.string.me_remind_notification);
		items.add(item);

		item = new CommentMenuItem(getActivity(), ITEM_CLEAR_CACHE, 0, R.string.self_clear_cache);
		// Sums the cache sizes on the calling thread each time the list is rebuilt.
		item.setValue(getCacheSizeText());
		items.add(item);

		item = new CommentMenuItem(getActivity(), ITEM_DIVIDER, 0, R.string.divider);
		items.add(item);

		item = new CommentMenuItem(getActivity(), ITEM_LISTEN_MOBILE_SWITCH, 0, R.string.me_listening_mobile_option);
		item.setChecked(ListeningNetworkHelper.Companion.isMobileNetworkOptionEnable());
		items.add(item);

		item = new CommentMenuItem(getActivity(), ITEM_DOWNLOAD_MOBILE_SWITCH, 0, R.string.me_download_mobile_option);
		item.setChecked(DownloadSettings.isMobileDownloadEnabled());
		items.add(item);

		item = new CommentMenuItem(getActivity(), ITEM_EXERCISE_SOUND_SWITCH, 0, R.string.me_exercise_sound_switch);
		item.setChecked(SwitchFlags.INSTANCE.isExerciseSoundEnabled());
		items.add(item);

		if (UserConfig.INSTANCE.isEnabled(AppConfigKey.KEY_TAB_DISCOVERY)) {
			item = new CommentMenuItem(getActivity(), ITEM_SUBSCRIBE_TAB_SWITCH, 0, R.string
					.me_launcher_subscribe_tab_switch);
			item.setDescription(getActivity(), R.string.me_launcher_subscribe_tab_switch_desc);
			item.setChecked(SwitchFlags.INSTANCE.isSubscribeTabEnabled(UserConfig.INSTANCE.isEnabled(AppConfigKey.KEY_LOCAL_LAUNCH_SUBSCRIBE_TAB_DEFAULT_VALUE)));
			items.add(item);
		}
		item = new CommentMenuItem(getActivity(), ITEM_FEEDBACK, 0, R.string.feedback);
		items.add(item);


		item = new CommentMenuItem(getActivity(), ITEM_DIVIDER, 0, R.string.divider);
		items.add(item);
//        推荐功能开关
		if (UserConfig.INSTANCE.isEnabled(AppConfigKey.KEY_SHARE)) {
			item = new CommentMenuItem(getActivity(), ITEM_SHARE, 0, R.string.app_share_to_firends);
			items.add(item);
		}
		item = new CommentMenuItem(getActivity(), ITEM_QR_CODE, 0, R.string.app_qrcode);
		items.add(item);

		//设置控制是否需要开启
		if (UserConfig.INSTANCE.isEnabled(AppConfigKey.KEY_SETTING_ABOUT)) {
			item = new CommentMenuItem(getActivity(), ITEM_ABOUT, 0, R.string.about_quavivik);
			item.setTitleColor(0);

			// If the package lookup fails, the about row is still added, just without a version
			// value.
			try {
				item.setValue(getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			items.add(item);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Logger.d(TAG4, "onItemClick position = " + position);

		// Header and footer were added without data, so their positions return null from the
		// list's adapter and are ignored. Because position counts the header, the item is read
		// from parent's adapter instead of indexing items.
		if (parent.getAdapter().getItem(position) == null) {
			return;
		}
		int itemId = ((CommentMenuItem) parent.getAdapter().getItem(position)).getId();
		switch (itemId) {
			case ITEM_AVATAR:
				openAvatarPicker();
				break;

			case ITEM_REMIND_NOTIFICATION:
				ShareReporter.INSTANCE.event(getActivity(), "settings_study_inform").report();
				RemindActivity.Companion.start(getContext());
				break;

			case ITEM_CLEAR_CACHE:
				ShareReporter.INSTANCE.event(getActivity(), "setting_clear_cache").report();
				if (clearCacheDialog == null) {
					clearCacheDialog = new CommonDialog(getActivity());
					clearCacheDialog.setTitle(R.string.confirm_clear_cache);
					clearCacheDialog.setLeftButtonRes(R.string.cancel, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							clearCacheDialog.dismiss();
						}
					});

					clearCacheDialog.setRightButtonRes(R.string.confirm, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Clears the disk caches of both image loaders and both audio caches
							// before confirming with a toast.
							HJImageLoader.clearDiskCache();
							ImageLoader5.INSTANCE.clearDiskCache(getActivity());
							MusicPlaybackManager.INSTANCE.clearCache();
							PlayControl.getInstance().clearCache();
							Toast.makeText(getActivity(), R.string.clear_cache_complete, Toast.LENGTH_SHORT).show();
							// Rebuilds the items and adapter; through onAccountChanged this
							// recomputes the cache size shown on the clear-cache row.
							initAdapter();
							clearCacheDialog.dismiss();
							ShareReporter.INSTANCE.event(getActivity(), "setting_clear_cache_confirm").report();
						}
					});
				}
				clearCacheDialog.show();
				break;

			case ITEM_ABOUT:
				startActivity(new Intent(getActivity(), AboutActivity.class));
				ShareReporter.INSTANCE.event(getActivity(), "setting_quavivik").report();
				break;

			case ITEM_FEEDBACK:
				ShareReporter.INSTANCE.event(getActivity(), "setting_feedback").report();
				// Feedback opens only when checkLogin returns true; otherwise the click ends after
				// the event report.
				if (AccountManager3.INSTANCE.checkLogin(getActivity(), true, false)) {
					FeedbackLauncher.INSTANCE.open(getActivity());
				}
				break;

			case ITEM_TOPIC:
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(TOPIC_URL)));
				break;
			case ITEM_SHARE:
				String url = getString(R.string.share_quavivik_url);
				String[] shareAppTitles = getResources().getStringArray(R.array.share_app_title_array);
				String[] shareAppContents = getResources().getStringArray(R.array.share_app_content_array);
				// Title and content use two separate random indexes, so any title can pair with
				// any content; three titles and two contents give six possible pairs.
				ShareFacade.INSTANCE.share(getActivity(), "0", "hjapp", shareAppTitles[new Random().nextInt
								(shareAppTitles.length)], shareAppContents[new Random().nextInt(shareAppContents
						.length)],
						"", url);
				break;
			case ITEM_QR_CODE:
				// The result of this scan is handled in onReceiveMsg, which listens on the qr_type
				// channel.
				QREngineHammer.INSTANCE.startQRView(getActivity(),null);
				break;
			default:
				break;
		}
	}

	private void openHeadSelector() {
		// SelectHeadActivity is started from the dispatch callback whatever resultCode is passed.
		LoginDispatcher.INSTANCE.dispatch(getActivity(), new LoginCallback() {
			@Override
			public void onResult(int resultCode) {
				startActivity(new Intent(getActivity(), SelectHeadActivity.class));
			}
		});
	}


	private void openAvatarPicker() {
		if (AccountManager3.INSTANCE.checkLogin(getActivity(), true, false)) {
			AccountPageConfig config = new AccountPageConfig.Builder()
					.showBackButton(false)
					.showAvatar(true)
					.showNickname(true)
					.showPhone(true)
					.showEmail(true)
					.showPassword(true)
					.build();
			AccountManager3.INSTANCE.openAccountPage(getActivity(), config);
		}
	}

	@Override
	public void loadData() {

	}

	@Override
	public void onAccountChanged() {
		// Shows the remote avatar when logged in and the bundled default otherwise; the menu
		// rebuild that follows re-reads every setting and the cache size.
		if (AccountManager3.INSTANCE.isLoggedIn(false)) {
			ImageLoader5.INSTANCE.displayImage(AccountManager3.INSTANCE.getUserInfo().getAvatar(),
					avatarView, ImageOptions2.getAvatarOptions());
		} else {
			avatarView.setImageResource(R.drawable.pic_avatar_default);
		}

		usernameView.setText(LoginTextHelper.getLoginText(getActivity()));

		buildItems();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onShow() {

	}

	@Override
	public void onHide() {
		// Reloads the avatar from the current user info each time the fragment is hidden.
		ImageLoader5.INSTANCE.displayImage(AccountManager3.INSTANCE.getUserInfo().getAvatar(),
				avatarView, ImageOptions2.getAvatarOptions());
	}

	private String getCacheSizeText() {
		long totalSize = calculateCacheSize();
		return formatSize(totalSize);
	}


	/**
	 * Byte total from four sources: the HJImageLoader disk cache folder, the ImageLoader5 cache
	 * folder, the download folder and MusicPlaybackManager's own count. A null folder or an
	 * exception adds nothing for either image folder, while the download folder and music size are
	 * added without a guard.
	 */
	private long calculateCacheSize() {

		long fileSize = 0;
		File cacheFile = HJImageLoader.getDiskCacheDir();
		if (cacheFile == null) {
			fileSize = 0;
		} else {
			try {
				fileSize = FileUtils3.getFolderSize(cacheFile);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		File fileDir = ImageLoader5.INSTANCE.getCacheDir(QuavivikApplication.getInstance2().getApplicationContext());
		if (fileDir != null) {
			try {
				fileSize += FileUtils3.getFolderSize(fileDir);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		File downLoadFileDir = new File(DownloadPaths.getDownloadDir(QuavivikApplication.getInstance2()));
		fileSize += FileUtils3.getFolderSize(downLoadFileDir);

		fileSize += MusicPlaybackManager.INSTANCE.getCacheSize();

		return fileSize;
	}

	/**
	 * Below 100 bytes gives 0KB; below 1024 gives a fraction of a kilobyte, so 500 becomes
	 * 500/1024 = 0.488, shown as 0.5KB. Larger sizes take the unit from the base-1024 exponent:
	 * for 5,000,000, log10 6.70 / 3.01 = 2.2, truncated to 2, so 5,000,000 / 1024² = 4.77 is shown
	 * as 4.8MB.
	 */
	private String formatSize(long cacheSize) {
		String ret;
		if (cacheSize < 100) {
			ret = "0" + "KB";
		} else if (cacheSize < 1024) {
			ret = new DecimalFormat("##0.0").format(cacheSize * 1.0 / 1024) + "KB";
		} else {
			String[] byteUnits = new String[]{"B", "KB", "MB", "GB", "TB"};
			int digitGroup = (int) (Math.log10(cacheSize) / Math.log10(1024));
			ret = new DecimalFormat("##0.0").format(cacheSize / Math.pow(1024, digitGroup)) + byteUnits[digitGroup];
		}

		return ret;
	}

	@Override
	public void onReceiveMsg(String actName, String action, Map<String, String> data) {
		//判断是不是当前发的数据
		if (!TextUtils.equals("qr_type",actName)){
			return;
		}
		//如果扫码成功
		if (TextUtils.equals("qr_action_success",action)){
			// On success the result stored under qr_par_result is passed to QRResultHelper with
			// this fragment's context; a cancel is only logged.
			Log.i("onReceiveMsg","Action_success: " + data.get("qr_par_result"));
			QRResultHelper.INSTANCE.handleCaptureResult(getContext(), data.get("qr_par_result"));
		}
		//如果取消后的回调
		if (TextUtils.equals("qr_action_cancel",action)){
			Log.i("onReceiveMsg","Action_cancel");
		}
	}
}
