/*
 * Receives push-layer intents and turns them into app broadcasts, analytics events and system
 * notifications. handleIntent dispatches on the intent action: a registration id is rebroadcast
 * and followed by a device-tag upload; a message is counted, filtered by mode, and shown either at
 * once or after its media files download; alias/tag results are reported and rebroadcast; a
 * notification open fires its pending intent and broadcasts the open. Notification, action and
 * delete intents come from classes named in PushFacade.properties when custom events are enabled,
 * otherwise from NotificationUtils builders. Two collections carry state between calls: the static
 * queue of shown notification ids, and pendingDownloads, which maps each target file path to the
 * batch mark of its message.
 */
package com.quavivik.pushsdk.service;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.IBinder;
import android.os.Parcelable;
import android.text.TextUtils;

import app.core.AndroidUtils;
import app.core.AppInfo2;
import app.core.CustomEventCreator;
import app.core.CustomNotificationCreator;
import app.core.DeviceInfo2;
import app.core.FileDownloader;
import app.core.Logger5;
import app.core.PushAnalytics;
import app.core.PushFacade;
import app.core.PushNotificationFactory;
import app.core.PushPreferences;
import app.core.StoragePaths;
import app.core.StringUtils3;

import com.quavivik.pushsdk.PushSdkProviderException;
import com.quavivik.pushsdk.analytic.AnalyticType;
import com.quavivik.pushsdk.model.QuavivikPushMessage;
import com.quavivik.pushsdk.utils.NotificationUtils;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * As a PushNotificationFactory, the three creator methods below are both the service's own path
 * and the public factory contract.
 */
public class PushSdkService extends Service implements PushNotificationFactory {
	
	private static final boolean enabled = true;
	
	// 提醒队列的最大长度
	private static final int MAX_PENDING_NOTIFICATIONS = 3;
	/**
	 * Shown notification ids, oldest first, shared by every instance of the service; callers lock
	 * on the list itself. handleIntent drops the head before a new id is added, so it holds about
	 * MAX_PENDING_NOTIFICATIONS entries.
	 */
	private static LinkedList<Integer> notificationIds = new LinkedList<Integer>();
	// 等待下载文件队列
	private Map<String, Long> pendingDownloads = new HashMap<String, Long>(4);

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not offered; work only arrives through startService and onStartCommand.
		return null;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Logger5.info("ApplicationParticipant", "onCreate Services");
	}


	@Override
	public int onStartCommand(Intent intent, int flag, int startId) {
		Logger5.info("ApplicationParticipant", "onStartCommand Services");
		// handleIntent runs on the calling thread before returning, and the restart mode is
		// whatever the base Service returns.
		handleIntent(intent);
		return super.onStartCommand(intent, flag, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger5.info("ApplicationParticipant", "onDestroy Services");
	}

	public void handleIntent(Intent intent) {
		if (intent != null) {
			// Read once and copied onto the REGISTER_ID, MESSAGE_RECEIVE and SET_SUCCESS
			// broadcasts, but not onto OPENED.
			boolean isMi = intent.getBooleanExtra("isMi", false);
			// 基本推送消息
			if ("com.quavivik.pushsdk.server.REGISTER_ID".equals(intent
					.getAction())) {
				// The intent must carry a "data" bundle; arg1 holds the registration id and type
				// holds the SDK type.
				String registrationID = intent.getBundleExtra("data").getString("arg1");
				Logger5.debug("ApplicationParticipant", "Union Push registrationID: " + registrationID);
				String sdkType = intent.getBundleExtra("data").getString("type");
				// The id goes out under both register_id and arg1, with the package name for
				// receivers to filter on; device tags are uploaded only after this broadcast.
				sendBroadcast(new Intent(
						"com.quavivik.pushsdk.receive.REGISTER_ID")
						.putExtra("register_id", registrationID)
						.putExtra("arg1", registrationID)
						.putExtra("type",  sdkType)
						.putExtra("isMi", isMi)
						.putExtra("package_name", getPackageName()));
				// 发送设备信息
				uploadDeviceInfo(getApplicationContext());
			} else if ("com.quavivik.pushsdk.server.MESSAGE_RECEIVE"
					.equals(intent.getAction())) {
				Logger5.info("ApplicationParticipant", "content message receive");
				// msg_id becomes the message track id and is the id used in every analytic for
				// this message.
				QuavivikPushMessage msg = (QuavivikPushMessage) intent.getParcelableExtra("data");
				String message_id = intent.getStringExtra("msg_id");
				int deviceType = intent.getIntExtra("type", 0);
				// A missing payload ends here with no analytics, no broadcast and no notification.
				if (msg == null) return;
				msg.setTrack(message_id);
				// ARRIVED is sent before the mode check, so a message with an unknown mode still
				// counts as arrived.
				PushAnalytics.sendAnalytic(getApplicationContext(), AnalyticType.ARRIVED, PushFacade.getUserId(),
						"activity", message_id, msg == null ? -1 : msg.getMode(), deviceType, msg == null ? "" : msg.toString());
				Logger5.info("ApplicationParticipant", msg.toString());
				// Frees room before a new id is queued. Example with a limit of 3: queue [11, 12,
				// 13] cancels 11 and leaves [12, 13], and a new id 14 makes [12, 13, 14]. Trimming
				// runs even for modes that later show nothing.
				if (notificationIds.size() >= MAX_PENDING_NOTIFICATIONS) {
					Integer oldestId = null;
					int id = 0;
					synchronized (notificationIds) {
						oldestId = notificationIds.get(0);
						id = oldestId;
						// oldestId is an Integer, so remove(Object) drops by value rather than by
						// index.
						notificationIds.remove(oldestId);
					}
					NotificationUtils.cancel(getApplicationContext(), id);
				}
				// Mode 0 only broadcasts, mode 1 only notifies, mode 2 broadcasts and then
				// notifies, and any other mode is dropped.
				switch (msg.getMode()) {
				case 0:
					sendBroadcast(new Intent(
							"com.quavivik.pushsdk.receive.MESSAGE_RECEIVE")
							.putExtra("extra", msg).putExtra("isMi", isMi)
							.putExtra("msg_id", message_id)
							.putExtra("package_name", getPackageName()));
					return;
				case 1:
					break;
				case 2:
					sendBroadcast(new Intent(
							"com.quavivik.pushsdk.receive.MESSAGE_RECEIVE")
							.putExtra("extra", msg).putExtra("isMi", isMi)
							.putExtra("msg_id", message_id)
							.putExtra("package_name", getPackageName()));
					break;
				default:
					return;
				}
				// When any of audio, icon or image is set, the notification waits for
				// downloadResources; otherwise it is shown immediately.
				if (!TextUtils.isEmpty(msg.getAudio())
						|| !TextUtils.isEmpty(msg.getIcon())
						|| !TextUtils.isEmpty(msg.getImage())) {
					final String audio = msg.getAudio();
					final String icon = msg.getIcon();
					final String image = msg.getImage();
					downloadResources(msg, audio, icon, image);
				} else {
					try {
						// createNotification reads this value back through setSdkType, so it has
						// to be stored first.
						PushPreferences.getInstance().putInt("com.quavivik.pushsdk.SDK_TYPE", deviceType);
						int notificationId = createNotification(getApplicationContext(), msg);
						   // SHOWED is sent whatever id comes back, but not when
						   // createNotification throws.
						   PushAnalytics.sendAnalytic(getApplicationContext(), AnalyticType.SHOWED, PushFacade.getUserId(),
				                "activity", message_id, msg == null ? -1 : msg.getMode(), deviceType, msg == null ? "" : msg.toString());
						// Only positive ids are queued for trimming.
						if (notificationId > 0) {
							synchronized (notificationIds) {
								notificationIds.add(notificationId);
							}
						}
					} catch (PushSdkProviderException e) {
						e.printStackTrace();
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
				}
			} else if ("com.quavivik.pushsdk.server.SET_SUCCESS"
					.equals(intent.getAction())) {
				Logger5.info("ApplicationParticipant", "alias & tags set success");
				// arg2 equal to "true" marks a successful operation; type names the operation and
				// arg1 carries its argument, such as the alias.
				String result_type = intent.getBundleExtra("data").getString("type");
				String result_args1 = intent.getBundleExtra("data").getString("arg1");
				String result_args2 = intent.getBundleExtra("data").getString("arg2");
				
				// set_alias reports arg1, unset_alias reports an empty alias, and tag or topic
				// changes report the alias PushFacade currently holds.
				if (!TextUtils.isEmpty(result_args2) && "true".equals(result_args2)) {
					if ("set_alias".equals(result_type)) {
						PushFacade.reportAliasSet(getApplicationContext(), result_args1, result_type);
					} else if ("unset_alias".equals(result_type)) {
						PushFacade.reportAliasSet(getApplicationContext(), "", result_type);
					} else if ("set_tags".equals(result_type)
							|| "set_topic".equals(result_type)
							|| "unset_topic".equals(result_type)) {
						String alias = PushFacade.getAlias(getApplicationContext(), true);
						PushFacade.reportAliasSet(getApplicationContext(), alias, result_type);
					}
				}
				Logger5.debug("ApplicationParticipant", "[]type:" + result_type + "|" + result_args1 + "|" + (TextUtils.isEmpty(result_args2) ? "" : result_args2));
				// Broadcast on every SET_SUCCESS intent, whether or not arg2 was "true"; a null
				// arg2 is sent as an empty string.
				sendBroadcast(new Intent(
						"com.quavivik.pushsdk.receive.SET_SUCCESS")
						.putExtra("isMi", isMi)
						.putExtra("type", result_type)
						.putExtra("arg1", result_args1)
						.putExtra("arg2", result_args2 == null ? "" : result_args2)
						.putExtra("package_name", getPackageName()));
			} else if ("com.quavivik.pushsdk.server.SHOW_NOTIFY".equals(intent
					.getAction())) {
				Logger5.info("ApplicationParticipant", "notification is opened.");
				// The intent must carry extras. The key names pending, extra, notifictionId, mid,
				// mode and type are read as spelled, and a missing int reads as 0.
				Object pendingExtra = intent.getExtras().get("pending");
				Parcelable obj = intent.getParcelableExtra("extra");
				int id = intent.getExtras().getInt("notifictionId");
				
				/*************************************************************************************************/
				String message_id = intent.getExtras().getString("mid");
				int notifyMode = intent.getExtras().getInt("mode");
				int deviceType = intent.getExtras().getInt("type");
				if (pendingExtra != null && (pendingExtra instanceof PendingIntent)) {
					PendingIntent pi = (PendingIntent) pendingExtra;
					Logger5.info("ApplicationParticipant", "notification is opened. pendingIntent" + (obj == null ? "" : obj.toString()));
					try {
						// A cancelled pending intent is only logged; the OPENED analytic and
						// broadcast still go out.
						pi.send();
					} catch (PendingIntent.CanceledException e) {
						e.printStackTrace();
					}
				}
				
                PushAnalytics.sendAnalytic(getApplicationContext(), AnalyticType.OPENED, PushFacade.getUserId(),
                    "activity", message_id, notifyMode, deviceType, obj == null ? "" : obj.toString());
				
				/*************************************************************************************************/
				
				Intent thunk = (new Intent("com.quavivik.pushsdk.receive.OPENED"));
				// extra is attached only when present; notification_id and package_name are always
				// set.
				if (obj != null) {
					thunk.putExtra("extra", obj);
				}
				
				thunk.putExtra("notification_id", id);
				thunk.putExtra("package_name", getPackageName());
				sendBroadcast(thunk);
				
			} else {
				// Unknown actions are only logged.
				Logger5.info("ApplicationParticipant", "other" + intent.getAction());
			}
		}
	}

	@Override
	public int createNotification(Context context, QuavivikPushMessage message)
			throws PushSdkProviderException, PackageManager.NameNotFoundException {
		Logger5.info("ApplicationParticipant", "show notify");
		// Custom creation needs non-null properties and an enable value that parseBoolean reads as
		// true (case-insensitive); the class is loaded by name and built with its no-arg
		// constructor on every call.
		if (PushFacade.properties != null
				&& PushFacade.properties.containsKey("globe.pushsdk.custom.event.enable")
				&& Boolean.parseBoolean(PushFacade.properties.getProperty("globe.pushsdk.custom.event.enable"))) {
			Logger5.info("ApplicationParticipant", "custom action notify create "
					+ PushFacade.properties.getProperty("globe.pushsdk.custom.event.enable"));
			String clazzName = PushFacade.properties.getProperty("globe.pushsdk.custom.notifycreator.class");
			if(!TextUtils.isEmpty(clazzName) && !"null".equals(clazzName))  {
				try {
					Class<?> clazz = Class.forName(clazzName);
					try {
						CustomNotificationCreator creator = (CustomNotificationCreator) clazz.newInstance();
						int result = creator.createNotification(context, message);
						// -1 falls through to the default builder, and any other value is returned
						// as the id. A creator returning 0 ends here, and that 0 is not queued by
						// the caller.
						switch (result) {
						case -1:
							break; // default logic;
						default:
							return result;
						}
					} catch (InstantiationException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		// 打开行为
		PendingIntent pendingIntent = createActionIntent(context, 
				message.getAction(), message.getWebUrl());
		// 删除通知事件
		PendingIntent pendingCustomDeleteIntent = createCustomIntent(context);

		// The stored mute preference replaces the message flags with DEFAULT_MUTE.
		boolean useMutePref = PushPreferences.getInstance().getBoolean("mute", false);
		
		// The sound file comes from the same path rule that downloadResources writes to, so a
		// downloaded audio file is found again; with no audio the sound is null. The id returned
		// by notify is passed back to the caller.
		int notifyId = NotificationUtils
				.createBuilder(
						DeviceInfo2.ChannelHelper.getChannelId(getApplicationContext(), getApplicationContext().getPackageName()), 
						message.getTitle(), message.getContent())
				.setContentIntent(pendingIntent)
				.setDeleteIntent(pendingCustomDeleteIntent)
				.setFlags(useMutePref ? QuavivikPushMessage.Flags.DEFAULT_MUTE : message.getFlags())
				.setSound(buildDownloadFile(message.getAudio(), StringUtils3.getExtension(message.getAudio())))
				.setPushMessage(message).setMode(message.getMode())
				.setTrack(message.getTrack()).setSdkType(PushPreferences.getInstance().getInt("com.quavivik.pushsdk.SDK_TYPE", 0))
				.build()
				.notify(getApplicationContext(), NotificationUtils.ContentType.AUTO);
		return notifyId;
	}
	
	@SuppressLint("NewApi")
	@Override
	public PendingIntent createActionIntent(Context context, String action, String weburl) {
		PendingIntent pendingIntent = null;
		
        // Same gate as notification creation, but reads eventcreator.class; the creator's result
        // is returned as is, null included.
        if (PushFacade.properties != null
                && PushFacade.properties.containsKey("globe.pushsdk.custom.event.enable")
                && Boolean.parseBoolean(PushFacade.properties.getProperty("globe.pushsdk.custom.event.enable"))) {
            Logger5.info("ApplicationParticipant", "custom action event create "
                            + PushFacade.properties.getProperty("globe.pushsdk.custom.event.enable"));
            String clazzName = PushFacade.properties.getProperty("globe.pushsdk.custom.eventcreator.class");
            if(!TextUtils.isEmpty(clazzName) && !"null".equals(clazzName))  {
                try {
                    Class<?> clazz;
                    clazz = Class.forName(clazzName);
                    CustomEventCreator creator;
                    try {
                        creator = (CustomEventCreator) clazz.newInstance();
                        return creator.createActionIntent(context, action, weburl);
                    } catch (InstantiationException e) {

                        e.printStackTrace();
                    } catch (IllegalAccessException e) {

                        e.printStackTrace();
                    }
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }

            }
        }
		
		// 浏览器打开web链接
		if (action.startsWith("http")) {
			Logger5.info("ApplicationParticipant", "open action web");
			// The request code is random in 0 to 4999, so separate notifications usually get
			// separate PendingIntents.
			pendingIntent = PendingIntent.getActivity(getApplicationContext(),
					new java.util.Random().nextInt(5000),
					DeviceInfo2.createWebIntent(action),
					Intent.FLAG_ACTIVITY_NEW_TASK);
		} else if (action.startsWith("luanch://")) {
			try {
				Intent launchIntent = DeviceInfo2.createLaunchIntent(context, action);
				pendingIntent = PendingIntent.getActivity(
						this.getApplicationContext(),
						new java.util.Random().nextInt(5000),
						launchIntent,
						Intent.FLAG_ACTIVITY_NEW_TASK);
			} catch (PackageManager.NameNotFoundException e) {
				// When the launch target is not found, the result stays null and the notification
				// has no content intent.
				e.printStackTrace();
			}
		} else {
			Logger5.info("ApplicationParticipant", "use action set");
			boolean isIntentSyntax = false;
			Intent thunk = new Intent();
			try {
				// 解析Intent 的URI描述
				thunk = Intent.parseUri(action, Intent.URI_INTENT_SCHEME);
				isIntentSyntax = true;
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
			if (!isIntentSyntax) {
				thunk.setData(Uri.parse(action));
			}
			// With component and selector cleared and the URI grant flags masked off, the intent
			// resolves implicitly as ACTION_VIEW on its data and carries no URI grants.
			thunk.setComponent(null);
			thunk.setSelector(null);
			thunk.setFlags(thunk.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
					| Intent.FLAG_GRANT_WRITE_URI_PERMISSION
					| Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
					| Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
			thunk.setAction(Intent.ACTION_VIEW);
			pendingIntent = PendingIntent.getActivity(
					getApplicationContext(),
					new java.util.Random().nextInt(5000),
					thunk,
					Intent.FLAG_ACTIVITY_NEW_TASK
					);
		}
		return pendingIntent;
	}

	@Override
	public PendingIntent createCustomIntent(Context context) {
		
		// A delete intent comes only from a custom creator; otherwise null is returned and the
		// notification has no delete intent.
		if (PushFacade.properties != null
                && PushFacade.properties.containsKey("globe.pushsdk.custom.event.enable")
                && Boolean.parseBoolean(PushFacade.properties.getProperty("globe.pushsdk.custom.event.enable"))) {
            Logger5.info("ApplicationParticipant", "custom action event create "
                            + PushFacade.properties.getProperty("globe.pushsdk.custom.event.enable"));
            String clazzName = PushFacade.properties.getProperty("globe.pushsdk.custom.eventcreator.class");
            if(!TextUtils.isEmpty(clazzName) && !"null".equals(clazzName))  {
                try {
                    Class<?> clazz;
                    clazz = Class.forName(clazzName);
                    try {
                    	CustomEventCreator creator = (CustomEventCreator) clazz.newInstance();
                        return creator.createCustomIntent(context);
                    } catch (InstantiationException e) {

                        e.printStackTrace();
                    } catch (IllegalAccessException e) {

                        e.printStackTrace();
                    }
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }

            }
        }
		
		// 没有集成不默认
		return null;
	}

	// --------------------------------------------------
    // ==================================================
    // download resources files.
	private final String buildDownloadPath(String surl, String suffix) {
		// Path is the audio directory, a slash, DeviceInfo2.toFileName(url), then the suffix if
		// any. Download, lookup and completion all key on this string, so they must build it the
		// same way.
		if (TextUtils.isEmpty(surl)) return null;
		return new StringBuilder().append(StoragePaths.getAudioDirPath(getApplicationContext())).append("/")
				.append(DeviceInfo2.toFileName(surl)).append(TextUtils.isEmpty(suffix) ? "" : suffix)
				.toString();
	}
	
	/**
	 * Null for an empty URL, so setSound gets null when a message has no audio.
	 */
	private final File buildDownloadFile(String surl, String suffix) {
		if (TextUtils.isEmpty(surl)) return null;
		return new File(buildDownloadPath(surl, suffix));
	}

	/**
	 * One listener is bound to one message and shared by every download in that message's batch.
	 */
	class DownloadListener2 implements FileDownloader.DownloadCallback {

		private QuavivikPushMessage message;

		public DownloadListener2(QuavivikPushMessage msg) {
			message = msg;
		}

		@Override
		public void onStart() {
		}

		@Override
		public void onSuccess(int status, File value) {
			// This absolute path is the pendingDownloads key and must match the target passed to
			// FileDownloader.
			String sval = value.getAbsolutePath();
			Logger5.verbose("", "complete-" + sval);
			// An empty path only logs the outstanding batch marks and shows nothing.
			if (TextUtils.isEmpty(sval)) {
				Logger5.verbose("ApplicationParticipant", "Http status:" + status + "dirty key set:");
				for (String e : pendingDownloads.keySet()) {
					Logger5.verbose("ApplicationParticipant", "    -- " + pendingDownloads.get(e));
				}
				return;
			}
			// 判断是否需要显示提醒
			boolean shouldNotify = finishDownload(sval);
			if (shouldNotify) {
				showNotification(message);
			}
		}

		@Override
		public void onFailure(int status, File value) {
			// A failure drops the entry, and the notification is shown if it was the last of its batch.
			if (finishDownload(value.getAbsolutePath())) {
				showNotification(message);
			}
		}

		/**
		 * Returns true only for the last outstanding file of a batch. Example: icon and image
		 * share mark M; finishing the icon leaves the image with M and returns false, then
		 * finishing the image returns true. A path that is not pending returns false.
		 */
		private boolean finishDownload(String path) {
			synchronized (pendingDownloads) {
				// 下载完成标记
				Long mark = pendingDownloads.remove(path);
				if (mark == null) return false;
				for (Long other : pendingDownloads.values()) {
					// 同批次还有未完成的下载
					if (mark.equals(other)) return false;
				}
				return true;
			}
		}
	}
	
	/************************************************************************************************************************/
	private final void showNotification(QuavivikPushMessage message) {
        // Shared by the download paths; unlike the immediate path in handleIntent, it sends no
        // SHOWED analytic and stores no SDK type.
        Logger5.debug("ApplicationParticipant", "completed : " + message.getContent());
		int notificationId;
		try {
			notificationId = createNotification(getApplicationContext(), message);
			if (notificationId > 0) {
				synchronized (notificationIds) {
					notificationIds.add(Integer.valueOf(notificationId));
				}
			}
		} catch (PushSdkProviderException e) {
			e.printStackTrace();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	private void downloadResources(QuavivikPushMessage msg, String... args) {
		// The nanoTime value marks one message's batch, telling its files apart from those of
		// other messages downloading at the same time.
		long mark = System.nanoTime();
		DownloadListener2 listener = new DownloadListener2(msg);
		List<String[]> jobs = new ArrayList<String[]>();
		int count = 0;
		// args are audio, icon and image in that order; empty entries are skipped.
		for (String e : args) {
			if (TextUtils.isEmpty(e)) continue;
			String target = buildDownloadPath(e, StringUtils3.getExtension(e));
			Logger5.verbose("", "download--" + target);
			// 资源已下载过的不再重复提交下载请求
			File dl = new File(target);
			// Files already on disk are not fetched again; when all of them exist, count stays 0
			// and the notification is shown at once.
			if (dl.exists()) continue;
			count++;
			jobs.add(new String[] { e, target });
			// Every entry is registered before any download starts, so a fast download cannot find
			// its batch finished while siblings are still unregistered. Two equal URLs share one
			// key: the first callback removes it and notifies, and the second finds nothing.
			synchronized (pendingDownloads) {
				pendingDownloads.put(target, mark);
			}
		}
		for (String[] job : jobs) {
			FileDownloader.download(job[0], job[1], listener);
		}
		// Nothing was queued, so no callback will arrive to show the notification.
		if (count == 0) {
			showNotification(msg);
		}
	}

    private final void uploadDeviceInfo(Context applicationContext) {
    	// properties must be non-null here, and the provider defaults to jpush. Its stored tag
    	// string is cleared before the new tags are added.
    	String default_pushsdk = PushFacade.properties.getProperty("globe.pushsdk.default", "jpush");
    	if (default_pushsdk.equals("jpush")) {
    		PushPreferences.getInstance().putString("tags", "");
    	} else if (default_pushsdk.equals("getui")) {
    		PushPreferences.getInstance().putString("getui_tags", "");
    	}
        // Tags are the package name, channel, version name, version code, release name and device
        // id.
        PushFacade.addTagBuilder(applicationContext, new PushFacade.TagBuilder()
        	.appendTags(applicationContext.getPackageName(), getChannel(applicationContext),
        			DeviceInfo2.getVersionName(applicationContext), DeviceInfo2.getVersionCode(applicationContext)+"",
        			AndroidUtils.getReleaseName(), AppInfo2.getDeviceId(applicationContext)));
    }

    /**
     * Returns the first non-empty manifest meta-data among JPUSH_CHANNEL, ANS_CHANNEL and
     * UMENG_CHANNEL, or null when none is set.
     */
    private String getChannel(Context context) {
        String channel = DeviceInfo2.getMetaData(context, "JPUSH_CHANNEL");
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }
        channel = DeviceInfo2.getMetaData(context, "ANS_CHANNEL");
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }
        channel = DeviceInfo2.getMetaData(context, "UMENG_CHANNEL");
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }
        return null;
    }
}
