/*
 * Serves two roles from one singleton. For kit resources, prepareTask registers each one in
 * TaskRegistry, and resolveVersion chooses the bundled or the downloaded version and stores it in
 * LegacyPreferences. loadResourceByType then loads the resource by its type, and checkUpdates
 * sends hybrid, plugin and config update requests whose answers go to handleUpdateResult or
 * applyConfig. For downloads, the start methods pass checkAndStart, insert rows under unique temp
 * paths and hand them to the scheduler with downloadListener, whose events update rows in the
 * database before dispatchItem tells observers. The field resourceCallback links loadWithCallback
 * to forced hybrid updates and is cleared by each update response.
 */
package app.core;

import android.content.ContentValues;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.quavivik.doraemon.interf.DoraemonStatus;
import com.quavivik.doraemon.logic.HJKitResourceType;
import com.quavivik.doraemon.model.CheckUpdatesModelResult;
import com.quavivik.download.model.DownloadInfo;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton that decides, per task, whether the current version comes from bundled assets
 * ("asset") or downloaded storage ("data"), stores that choice in LegacyPreferences, loads the
 * resource and requests updates.
 *
 * Singleton coordinating the download database, the scheduler that runs transfers, and observers.
 * Status changes are written to the database on a background thread before observers are notified
 * through dispatchItem.
 */
public class DownloadManager extends BaseObservable<DownloadInfo, DownloadProgressAdapter> implements ConfigProvider {

	private static volatile DownloadManager instance;

	/**
	 * Double-checked locking. It relies on instance being volatile, so no thread can see a partly
	 * built object.
	 * Builds the manager lazily on first use. After cancelAll clears the field, the next call
	 * builds a new manager with a new database.
	 */
	public static DownloadManager getInstance() {
		if (instance == null) {
			synchronized (DownloadManager.class) {
				if (instance == null) {
					instance = new DownloadManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Needs AppContext to hold a context before the first getInstance call. The scheduler and the
	 * database are built once per manager instance.
	 */
	private DownloadManager() {
		final Context context = AppContext.getInstance().getContext();
		notifier = new DownloadScheduler(context);
		database = new DownloadDatabase(context, NetworkConfig.getBaseUrl());
	}

	/**
	 * Becomes true only in prefetchConfig's post step, after the version has been resolved and
	 * checkUpdate has been started; loadConfig, fetchConfig and prefetchConfigs never set it.
	 */
	private boolean initialized;

	public boolean isInitialized() {
		return initialized;
	}

	/**
	 * Registers the task under its path before the background work starts, so TaskRegistry already
	 * holds it when update results arrive. The post step ignores resolveVersion's return value and
	 * rereads the stored current version, default "0". That can differ from the returned value
	 * when an empty asset version was committed. checkUpdate then resolves the version a second
	 * time through prepareTask.
	 */
	@Override
	@Deprecated
	public void prefetchConfig(final Context context, final KitResource task) {
		TaskRegistry.register(task.getPath(), task);
		AsyncTaskRunner.execute(new BackgroundTask<Void, Void>(null) {
			@Override
			protected Void doInBackground(Void param) {
				resolveVersion(context, task);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				String currentVersion = LegacyPreferences.getString(DoraemonPaths.getCurrentPluginKey(task), "0");
				task.setAlias(currentVersion);
				checkUpdate(context, task);
				initialized = true;
			}
		});
	}

	private static final String DATA_FOLDER = "data";
	public static final String ROOT_DIR = "doraemon";
	public static final String HISTORY_DIR = "history";
	public static final String CURRENT_PREFIX = "current_doraemon_";
	public static final String EMPTY = "";
	/**
	 * One history record built by buildItems. Both fields stay null when the matching
	 * LegacyPreferences entry is empty, and chooseSource reads a null type at index 0 as no asset
	 * history.
	 */
	static class ResourceItem {
		String type;
		String version;

		private ResourceItem() {
		}
	}

	/**
	 * Returns the text of the bundled version file at doraemon/<type>/<baseName>/version.txt under
	 * assets, not a path. Null arguments and CONFIG resources short-circuit to the empty string,
	 * so CONFIG resources never get a bundled version.
	 */
	public static String getVersionFilePath(Context context, KitResource task) {
		if (context == null || task == null || task.getType() == HJKitResourceType.CONFIG) {
			return EMPTY;
		}
		return AssetUtils.readAssetAsString(context, ROOT_DIR
				+ File.separator + task.getType().toString() + File.separator
				+ task.getBaseName() + File.separator + "version.txt");
	}

	private static final String NO_VERSION = "-1";

	/**
	 * Reads three inputs: the bundled version, the stored current version (default "0") and the
	 * stored source type. While the stored type is "asset", the task stays pinned to the bundled
	 * version without looking at downloads, so once chooseSource picks asset, later resolves keep
	 * choosing it. Every path ends in commitVersion, which writes the source and returns the
	 * chosen version.
	 */
	private static String resolveVersion(Context context, KitResource task) {
		String assetVer = getAssetVersionOrEmpty(context, task);
		String currentVer = LegacyPreferences.getString(DoraemonPaths.getCurrentPluginKey(task), "0");
		String sourceType = LegacyPreferences.getString(DoraemonPaths.getCurrentTypeKey(task), EMPTY);
		Logger5.info("assetVersion:" + assetVer + ",currentVersion:" + currentVer);

		String assetSource = "asset";

		if (TextUtils.equals(assetSource, sourceType)) {
			return commitVersion(task, assetVer, assetSource);
		}
		return chooseSource(context, task, assetVer, currentVer);
	}

	/**
	 * Keeps the downloaded version only when the current version is non-empty and its folder
	 * exists in storage; otherwise the bundled version wins. With no asset history the two
	 * versions are compared. With history, the downloaded one is kept only while the bundled
	 * version matches a recorded history version.
	 */
	private static String chooseSource(Context context, KitResource task, String assetVer, String currentVer) {
		boolean isCurrentDownloaded = isVersionDownloaded(context, task, currentVer);
		ArrayList<ResourceItem> resourceItems = buildItems(task);

		if (!TextUtils.isEmpty(currentVer) && isCurrentDownloaded) {
			// buildItems always returns two items, so index 0, the asset history, is always
			// present.
			String historyType = resourceItems.get(0).type;
			if (TextUtils.isEmpty(historyType)) {
				// Digit-only versions of different lengths are compared numerically. With asset "2"
				// and current "3" the data version "3" is kept. With asset "10" and current "9",
				// the asset version "10" is kept.
				if (compareVersions(assetVer, currentVer) <= 0) {
					return commitVersion(task, currentVer, "data");
				}
				return commitVersion(task, assetVer, "asset");
			}
			// Both history items are checked, so a bundled version matching either the asset or
			// the data history keeps the download. Example: bundled "5", asset history "4", data
			// history "5" commits the data version; with data history "6" the bundled "5" is
			// committed instead.
			if (containsVersion(assetVer, resourceItems)) {
				return commitVersion(task, currentVer, "data");
			}
			return commitVersion(task, assetVer, "asset");
		}
		// Reached when the current version is empty or its folder does not exist in storage.
		return commitVersion(task, assetVer, "asset");
	}

	/**
	 * Returns a positive, zero or negative int like compareTo. Digit-only strings of different
	 * lengths compare by length alone, so "100" ranks above "99". Everything else, including
	 * equal-length digits or dotted versions, is compared character by character, so "1.10" ranks
	 * below "1.9".
	 */
	private static int compareVersions(String a, String b) {
		if (TextUtils.isDigitsOnly(a) && TextUtils.isDigitsOnly(b) && a.length() != b.length()) {
			return a.length() - b.length();
		}
		return a.compareTo(b);
	}

	private static void saveCurrentVersion(KitResource task, String version) {
		LegacyPreferences.putString(DoraemonPaths.getAssetHistoryName(task), version);
	}

	/**
	 * Always returns exactly two items, asset history at index 0 and data history at index 1, even
	 * when neither history is stored.
	 */
	@NonNull
	private static ArrayList<ResourceItem> buildItems(KitResource task) {
		ArrayList<ResourceItem> result = new ArrayList<>();
		ResourceItem assetItem = new ResourceItem();
		ResourceItem dataItem = new ResourceItem();
		String assetVersion = LegacyPreferences.getString(DoraemonPaths.getAssetHistoryName(task), EMPTY);
		String dataVersion = LegacyPreferences.getString(DoraemonPaths.getDataHistoryName(task), EMPTY);

		if (!TextUtils.isEmpty(assetVersion)) {
			assetItem.type = "asset";
			assetItem.version = assetVersion;
		}
		if (!TextUtils.isEmpty(dataVersion)) {
			dataItem.type = "data";
			dataItem.version = dataVersion;
		}
		result.add(assetItem);
		result.add(dataItem);
		return result;
	}

	/**
	 * Uses TextUtils.equals, so an item whose version is null never matches a non-null bundled
	 * version.
	 */
	private static boolean containsVersion(String assetVer, ArrayList<ResourceItem> resourceItems) {
		for (int i = 0; i < resourceItems.size(); i++) {
			if (TextUtils.equals(assetVer, resourceItems.get(i).version)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * An empty version leaves the stored current version as it was, but the source is still
	 * written and the empty string is returned. prepareTask can then set an empty alias, while
	 * loadResourceByType later reads the older stored version.
	 */
	private static String commitVersion(KitResource task, String version, String source) {
		if (!TextUtils.isEmpty(version)) {
			LegacyPreferences.putString(DoraemonPaths.getCurrentPluginKey(task), version);
		}
		LegacyPreferences.putString(DoraemonPaths.getCurrentTypeKey(task), source);
		return version;
	}

	/**
	 * The existence of the version folder stands for a finished download. The path joins the
	 * storage dir, type name, lower-case path and version in that order, and the storage dir is
	 * concatenated to the type name with no separator added here.
	 */
	private static boolean isVersionDownloaded(Context context, KitResource task, String version) {
		File downloadFile = new File(StorageUtils.getStorageDir(context)
				+ task.getType().toString()
				+ File.separator
				+ task.getLowerCasePath()
				+ File.separator + version);
		return downloadFile.exists();
	}

	/**
	 * Turns a null read from the asset file into the empty string, so later equality and length
	 * checks never see null.
	 */
	private static String getAssetVersionOrEmpty(Context context, KitResource task) {
		String versionFileFromAssets = getVersionFilePath(context, task);
		if (versionFileFromAssets == null) {
			versionFileFromAssets = EMPTY;
		}
		return versionFileFromAssets;
	}

	/**
	 * Calls prefetchConfig once per resource, so each one gets its own background task and its own
	 * three update requests, unlike prefetchConfigs, which sends one batched check.
	 */
	@Override
	@Deprecated
	public void prefetchConfigsLegacy(Context context, List<KitResource> resources) {
		for (KitResource resource : resources) {
			prefetchConfig(context, resource);
		}
	}

	public static final String ASSET_TYPE = "asset";
	public static final String DATA_TYPE = "data";

	/**
	 * The callback gets the locally chosen resource synchronously. It is called again later only
	 * if handleUpdateResult finds a forced HYBRID update while the stored callback is still set.
	 */
	@Override
	public void fetchConfig(Context context, KitResource config, final ConfigCallback configCallback) {
		loadWithCallback(context, config, new ResourceLoadCallback() {
			@Override
			public <D extends ConfigResult> void onLoaded(D data) {
				configCallback.onResult(data);
			}
		});
	}

	@Deprecated
	public void loadWithCallback(Context context, KitResource resource, ResourceLoadCallback resourceLoadCallback) {
		// Stored in one shared field, so a later call replaces the callback of an earlier one
		// still waiting for updates. Whichever update response is handled first sets it back to
		// null.
		this.resourceCallback = resourceLoadCallback;
		KitResource finalResource = prepareTask(context, resource);
		if (resourceLoadCallback != null) {
			// 先把可用的现有资源回调给用户
			ConfigResult resourceResult = loadResourceByType(context, finalResource);
			resourceLoadCallback.onLoaded(resourceResult);
		}
		// 有网络时检查有没有更新
		if (NetworkUtils3.isNetworkAvailable(context)) {
			// Only starts the check; checkUpdate runs prepareTask again, so the version is
			// resolved twice per call.
			checkUpdate(context, finalResource);
		}
	}

	public static final String ASSET_PREFIX = "asset://";
	public static final String DATA_PREFIX = "data:/";

	/**
	 * Synchronous: version resolution and loading both run on the caller's thread, and no update
	 * check is sent.
	 */
	@Override
	public ConfigResult loadConfig(Context context, KitResource config) {
		KitResource finalConfig = prepareTask(context, config);
		return loadResourceByType(context, finalConfig);
	}

	/**
	 * The first runnable resolves and registers every config; the second sends a single batched
	 * update check for the whole list.
	 */
	@Override
	public void prefetchConfigs(final Context context, final List<KitResource> configs) {
		AsyncTaskRunner.execute(new Runnable() {
			@Override
			public void run() {
				for (KitResource config : configs) {
					prepareTask(context, config);
				}
			}
		}, new Runnable() {
			@Override
			public void run() {
				checkUpdates(context, configs);
			}
		});
	}

	/**
	 * 1.检查注册情况
	 * 2.选择文件来源并应用
	 * @param context
	 * @param config
	 * @return
	 */
	private KitResource prepareTask(Context context, KitResource config) {
		// Only the first object registered for a path is kept. A different object with the same
		// path is not stored but still gets its alias set and is returned, so update results look
		// up the first one.
		if (TaskRegistry.get(config.getPath()) == null) {
			TaskRegistry.register(config.getPath(), config);
		}
		// 获取上次打开保存下来的版本号
		String currentVersion = resolveVersion(context, config);
		// The alias carries the resolved version, which is empty when an empty bundled version was
		// committed.
		config.setAlias(currentVersion);
		return config;
	}

	/**
	 * Looks up by the path key that prepareTask and prefetchConfig register under.
	 */
	public KitResource getResourceByName(String fileName) {
		return TaskRegistry.get(fileName);
	}

	/**
	 * Reads the version back from LegacyPreferences (default "0") instead of trusting the alias,
	 * and overwrites the alias with it. Dispatch is by type. A type outside HYBRID, CONFIG and
	 * PLUGIN falls through the switch and yields null, which fetchConfig passes on to its
	 * callback.
	 */
	private static <T extends KitResource> ConfigResult loadResourceByType(Context context, T resource) {
		ConfigResult result = null;
		String currentVersion = LegacyPreferences.getString(DoraemonPaths.getCurrentPluginKey(resource), "0");
		resource.setAlias(currentVersion);
		Logger5.info("Doraemon: getCurrentResourceVersion:" + currentVersion);
		switch (resource.getType()) {
			case HYBRID: // 纯离线包
				result = new OfflinePackageLoader().resolveResource(context, resource);
				break;
			case CONFIG:
				ConfigLoader loader = new ConfigLoader();
				result = loader.loadConfigFromAssets(context, resource);
				break;
			case PLUGIN:
				PluginLoader pluginLoader = new PluginLoader();
				result = pluginLoader.load(context, resource);
				break;
		}
		return result;
	}

	/**
	 * The logged alias is the one from before prepareTask resolves the version again.
	 */
	public void checkUpdate(Context context, KitResource config) {
		Logger5.info("check update :" + config.getPath() + "version:" + config.getAlias());
		prepareTask(context, config);
		ArrayList<KitResource> tasks = new ArrayList<>();
		tasks.add(config);
		checkUpdates(context, tasks);
	}

	/**
	 * Sends three independent requests for the same list, for hybrid, plugin and config updates,
	 * all with an empty request id. Each success or failure sets resourceCallback to null, so a
	 * forced hybrid update reaches the stored callback only if no other response was handled
	 * before its own.
	 */
	public void checkUpdates(final Context context, final List<KitResource> tasks) {
		Logger5.info("Doraemon: check update start");
		String requestId = "";
		UpdateChecker.requestHybridUpdates(context, tasks, requestId, new ResponseCallback3() {

			@Override
			public void onSuccess(Serializable content, int statusCode) {
				// The body is cast without a check; a null body passes the cast and
				// handleUpdateResult returns early for it.
				handleSuccess((CheckUpdatesModelResult) content, statusCode);
			}

			@Override
			public void onFailure(Serializable content, int statusCode) {
				// no answer at all (no network) comes without a body
				handleFailure(content != null ? (CheckUpdatesModelResult) content : new CheckUpdatesModelResult(), statusCode);
			}

			public void handleSuccess(CheckUpdatesModelResult result, int statusCode) {
				Logger5.info("Doraemon: check update result success.");
				handleUpdateResult(context, result);
				resourceCallback = null;
			}

			public void handleFailure(CheckUpdatesModelResult result, int statusCode) {
				Logger5.error("Doraemon: check update result fail, error message:" + result.getMessage() + ",code:" + statusCode);
				resourceCallback = null;
			}

		});
		UpdateChecker.requestPluginUpdates(context, tasks, requestId, new ResponseCallback3() {

			@Override
			public void onSuccess(Serializable content, int statusCode) {
				handleSuccess((CheckUpdatesModelResult) content, statusCode);
			}

			@Override
			public void onFailure(Serializable content, int statusCode) {
				handleFailure(content != null ? (CheckUpdatesModelResult) content : new CheckUpdatesModelResult(), statusCode);
			}

			public void handleSuccess(CheckUpdatesModelResult result, int statusCode) {
				Logger5.info("Doraemon: check update result success.");
				handleUpdateResult(context, result);
				resourceCallback = null;
			}

			public void handleFailure(CheckUpdatesModelResult result, int statusCode) {
				Logger5.error("Doraemon: check update result fail, error message:" + result.getMessage() + ",code:" + statusCode);
				resourceCallback = null;
			}

		});

		UpdateChecker.requestConfigUpdates(context, tasks, requestId, new ResponseCallback3() {

			@Override
			public void onSuccess(Serializable content, int statusCode) {
				// The config response body arrives as a String and is applied to every task in the
				// list, whatever each task's type.
				handleSuccess((String) content, statusCode);
			}

			@Override
			public void onFailure(Serializable content, int statusCode) {
				// Unlike the other two requests, a null body is passed on as it is and logged as
				// null.
				handleFailure((String) content, statusCode);
			}

			public void handleSuccess(String result, int statusCode) {
				Logger5.info("Doraemon: check update config result success.");
				for (KitResource task : tasks) {
					applyConfig(context, task, result);
				}
				resourceCallback = null;
			}

			public void handleFailure(String result, int statusCode) {
				Logger5.error("Doraemon: check update config result fail, error message:" + result + ",code:" + statusCode);
				resourceCallback = null;
			}
		});
	}

	/**
	 * @param context
	 * @param task
	 * @param data
	 */
	private void applyConfig(Context context, KitResource task, String data) {
		// An empty body is only logged. Otherwise the outer JSON object is unwrapped to its data
		// field. A body that is not valid JSON, or lacks that field, still reaches reportConfig,
		// with an empty string.
		if (!TextUtils.isEmpty(data)) {
			String content = parseConfigData(data);
			ConfigLoader loader = new ConfigLoader();
			loader.reportConfig(context, task, content);
		} else {
			Logger5.error("Doraemon: check update result is null");
		}
	}

	/**
	 * @param content 配置内容，服务端返回外层封装多了一层，需要去掉
	 *                例如：服务端返回 content 为：
	 *                {"data":"{\"ab_m\":{\"a\":7,\"b\":8},\"adFlag\":{\"adFlag\":1},\"app1\":{\"download\":\"1\",\"openSwitch\":\"0\"}}"}
	 *                但实际要用的内容为：
	 *                {"ab_m":{"a":7,"b":8},"adFlag":{"adFlag":1},"app1":{"download":"1","openSwitch":"0"}}
	 */
	@Deprecated
	private void applyDefaultConfig(Context context, String content) {
		// Looks the task up by the registry key config.json; if none was registered, applyConfig
		// receives a null task.
		KitResource task = TaskRegistry.get("config.json");
		applyConfig(context, task, content);
	}

	/**
	 * optString gives an empty string for a missing data key, and a parse error is printed and
	 * also leaves the empty string.
	 */
	private String parseConfigData(String content) {
		String data = "";
		try {
			JSONObject json = new JSONObject(content);
			data = json.optString("data");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	private UpdateCallback updateCallback;

	/**
	 * 处理检查更新结果
	 *
	 * @param context
	 * @param result
	 */
	private void handleUpdateResult(Context context, CheckUpdatesModelResult result) {
		// Each update model is matched to its registered task by path, and is reported before it
		// is applied. Models whose path was never registered, or whose task has no type, are
		// neither reported nor applied.
		if (result == null || result.getHJResourceUpdateModels() == null) {
			Logger5.error("Doraemon: check update result is null");
			return;
		}
		for (int i = 0; i < result.getHJResourceUpdateModels().size(); i++) {
			ConfigListener model = result.getHJResourceUpdateModels().get(i);
			KitResource task = TaskRegistry.get(model.getTaskPath());
			reportUpdateEvent(context, model, task);
			if (task != null && task.getType() != null) {
				switch (task.getType()) {
					case CONFIG:
						// CONFIG models are only reported; config content is applied by the config
						// request's callback in checkUpdates.
						break;

					case HYBRID:
						// A forced update puts the download URL in HybridPackage's version field
						// for the stored load callback, and listeners get FORCE_UPDATE_NEEDED with
						// the URL under force_update_url. The offline package check below runs
						// whether or not the update is forced.
						boolean isForceUpdate = model.isForceUpdate();
						String forceUpdateUrl = model.getDownloadUrl();
						if (isForceUpdate) {
							HybridPackage hybridPackage = new HybridPackage();
							hybridPackage.setEnabled(true);
							hybridPackage.setVersion(forceUpdateUrl);
							if (resourceCallback != null) {
								resourceCallback.onLoaded(hybridPackage);
							}

							HashMap<String, Object> data = new HashMap<String, Object>();
							data.put("force_update_url", forceUpdateUrl);
							DoraemonListenerRegistry.getInstance().notifyListeners(task, DoraemonStatus.FORCE_UPDATE_NEEDED, data);
						}
						new OfflinePackageLoader().checkUpdate(context, task, model);
						break;
					case PLUGIN:
						new PluginLoader().applyUpdate(context, task, model);
						break;
				}
			}

		}
	}

	/**
	 * Picks the analytics key by type. The default branch keeps the empty key, which skips
	 * reporting, and a null task or type skips it too.
	 */
	private void reportUpdateEvent(Context context, ConfigListener model, KitResource task) {
		if (task == null || task.getType() == null) {
			return;
		}
		String kpi = "";
		String key;
		switch (task.getType()) {
			case HYBRID:
				key = "Bi_offlinepackage_haveUpdate"; //upgradeKey
				break;

			case CONFIG:
				key = "Bi_config_haveUpdate"; //upgradeKey
				break;

			case PLUGIN:
				key = "Bi_plugin_haveUpdate";//upgradeKey
				break;

			default:
				key = kpi;
				break;
		}
		if (!TextUtils.isEmpty(key)) {
			UpgradeReporter.reportAppInfo(context, key, model);
		}
	}

	public interface ResourceLoadCallback {

		<D extends ConfigResult> void onLoaded(D data);

	}

	private ResourceLoadCallback resourceCallback;

	/**
	 * Drops the stored load callback, so a later forced hybrid update no longer reaches it.
	 */
	public void clearCallback() {
		this.resourceCallback = null;
	}

	@Deprecated
	public UpdateCallback getUpdateCallback() {
		return updateCallback;
	}

	@Deprecated
	public void setUpdateCallback(UpdateCallback updateCallback) {
		this.updateCallback = updateCallback;
	}

	@Deprecated
	public interface UpdateCallback {
		void onResource(KitResource resource, int versionInfo);

		void onConfig(String appConfig);
	}



    private static final String TAG = "DownloadManager";
    /**
     * In-progress files carry this suffix after their extension, for example a.apk.dl; onFinish
     * cuts off the suffix and its dot to get the final name.
     */
    public static final String TEMP_SUFFIX = "dl";
    @Deprecated
    public static final int MODE_SINGLE = 1;
    @Deprecated
    public static final int MODE_MULTI = 2;

    /**
     * Both are created in the constructor and set to null by cancelAll; after that only the new
     * manager returned by getInstance has them.
     */
    private DownloadDatabase database;
    private DownloadScheduler notifier;

    /**
     * Used by checkAndStart when the caller passes no ConfigOptions; MODE_MULTI turns on the
     * duplicate URL check there.
     */
    private int mode = MODE_SINGLE;

    /**
     * Makes recoverInterruptedTasks do its work only on the first query that reaches it for this
     * manager instance.
     */
    private boolean tasksRecovered = false;

    /**
     * verifyFile checks a row's MD5 with it; setFileVerifier ignores null, so the field is never
     * set to null.
     */
    private FileVerifier fileVerifier = FileVerifier.getDefault();





    /**
     * Passed straight to the scheduler, which enforces the limit on concurrent transfers.
     */
    public void setMaxTasks(int maxTasks) {
        notifier.setMaxConcurrent(maxTasks);
    }

    public void setFileVerifier(FileVerifier verifier) {
        if (verifier != null) {
            this.fileVerifier = verifier;
        }
    }

    @Deprecated
    public void setMode(int mode) {
        if (this.mode == MODE_SINGLE || this.mode == MODE_MULTI) {
            this.mode = mode;
        }
    }

    /**
     * Called from background query work before the rows are read. Rows left in status 192, 191,
     * 188 or 190 are moved to 193 in one update. Every row queryAll returns then gets its
     * downloaded byte count from the file on disk, or 0 with status 193 when the file is gone.
     * Example: a row at 192 whose file holds 4096 bytes ends at 193 with 4096 downloaded bytes.
     */
    private void recoverInterruptedTasks() {
        if (!tasksRecovered) {
            DownloadQuery query = new DownloadQuery();
            query.setWhere(new WhereBuilder()
                    .appendInt("task_status", MatcherFactory.equal(), 192)
                    .or()
                    .appendInt("task_status", MatcherFactory.equal(), 191)
                    .or()
                    .appendInt("task_status", MatcherFactory.equal(), 188)
                    .or()
                    .appendInt("task_status", MatcherFactory.equal(), 190));
            ContentValues values = new ContentValues();
            values.put("task_status", 193);
            database.updateMatching(values, query);

            DownloadInfo[] downloads = database.queryAll();
            if (!ArrayUtils.isEmpty(downloads)) {
                for (DownloadInfo item : downloads) {
                    File file = new File(item.getFilePath());
                    if (file.exists()) {
                        item.setDownloadedBytes(file.length());
                    } else {
                        item.setDownloadedBytes(0L);
                        item.setStatus(193);
                    }

                }
                database.updateInfos(downloads);
            }
        }
        tasksRecovered = true;
    }

    /**
     * Runs recovery once, then hands queryAll's rows to the chunk callback with index 0 in the
     * post-execute step; a null callback is allowed.
     */
    @Override
    public void update(final ChunkCallback<DownloadInfo> chunk) {
        AsyncTaskRunner.execute(new AsyncTaskRunner.ShareTask<Object, DownloadInfo[]>(null) {
            @Override
            protected DownloadInfo[] doInBackground(Object param) {
                recoverInterruptedTasks();
                return database.queryAll();
            }

            @Override
            protected void onPostExecute(DownloadInfo[] result) {
                if (chunk != null) {
                    chunk.onChunk(0, result);
                }
            }
        });
    }

    /**
     * Same flow as update, returning queryEverything's rows.
     */
    @Override
    public void saveAll(final ChunkCallback<DownloadInfo> chunk) {
        AsyncTaskRunner.execute(new AsyncTaskRunner.ShareTask<Object, DownloadInfo[]>(null) {
            @Override
            protected DownloadInfo[] doInBackground(Object param) {
                recoverInterruptedTasks();
                return database.queryEverything();
            }

            @Override
            protected void onPostExecute(DownloadInfo[] result) {
                if (chunk != null) {
                    chunk.onChunk(0, result);
                }
            }
        });
    }

    /**
     * Same flow as update, returning queryLatest's rows.
     */
    @Override
    public void remove(final ChunkCallback<DownloadInfo> chunk) {
        AsyncTaskRunner.execute(new AsyncTaskRunner.ShareTask<Object, DownloadInfo[]>(null) {
            @Override
            protected DownloadInfo[] doInBackground(Object param) {
                recoverInterruptedTasks();
                return database.queryLatest();
            }

            @Override
            protected void onPostExecute(DownloadInfo[] result) {
                if (chunk != null) {
                    chunk.onChunk(0, result);
                }
            }
        });
    }

    /**
     * Same flow as update, returning the rows that match the query.
     */
    @Override
    public void refreshMatchingAsync(final DownloadQuery query, final ChunkCallback<DownloadInfo> chunk) {
        AsyncTaskRunner.execute(new AsyncTaskRunner.ShareTask<DownloadQuery, DownloadInfo[]>(query) {
            @Override
            protected DownloadInfo[] doInBackground(DownloadQuery param) {
                recoverInterruptedTasks();
                return database.queryMatching(param);
            }

            @Override
            protected void onPostExecute(DownloadInfo[] result) {
                if (chunk != null) {
                    chunk.onChunk(0, result);
                }
            }
        });
    }


    /**
     * A missing row reaches the callback as a null array rather than an empty one.
     */
    public void queryById(final long id, final ChunkCallback<DownloadInfo> chunk) {
        AsyncTaskRunner.execute(new AsyncTaskRunner.ShareTask<Object, DownloadInfo>(null) {
            @Override
            protected DownloadInfo doInBackground(Object param) {
                recoverInterruptedTasks();
                return database.queryById(id);
            }

            @Override
            protected void onPostExecute(DownloadInfo result) {
                if (chunk != null) {
                    chunk.onChunk(0, result == null ? null : new DownloadInfo[]{result});
                }
            }
        });
    }


    /**
     * Moves every row in status 188, 191, 190 or 192 to 193, then cancels each one in the
     * scheduler and dispatches it in the post-execute step. It does not run
     * recoverInterruptedTasks.
     */
    @Override
    public void loadAll() {
        AsyncTaskRunner.execute(new AsyncTaskRunner.ShareTask<Object, DownloadInfo[]>(null) {

            @Override
            protected DownloadInfo[] doInBackground(Object object) {
                DownloadQuery query = new DownloadQuery();
                String[] array = new String[]{
                        ShareChannelParser.statusToString(188),
                        ShareChannelParser.statusToString(191),
                        ShareChannelParser.statusToString(190),
                        ShareChannelParser.statusToString(192)
                };

                query.setWhere(new WhereBuilder().appendArray("task_status", MatcherFactory.equalTo(array.length), array));
                DownloadInfo[] downloads = database.queryMatching(query);
                if (!ArrayUtils.isEmpty(downloads)) {
                    for (DownloadInfo download : downloads) {
                        download.setStatus(193);
                    }
                    database.updateInfos(downloads);
                }
                return downloads;
            }

            @Override
            protected void onPostExecute(DownloadInfo[] downloads) {
                if (!ArrayUtils.isEmpty(downloads)) {
                    for (DownloadInfo download : downloads) {
                        notifier.cancelTask(download.getId());
                        dispatchItem(download);
                    }
                }

            }
        });
    }

    /**
     * Same as loadAll, but for all rows matching the query, whatever their current status.
     */
    @Override
    public void refreshMatching(final DownloadQuery query) {
        AsyncTaskRunner.execute(new AsyncTaskRunner.ShareTask<DownloadQuery, DownloadInfo[]>(query) {

            @Override
            protected DownloadInfo[] doInBackground(DownloadQuery param) {
                DownloadInfo[] downloads = database.queryMatching(param);
                if (!ArrayUtils.isEmpty(downloads)) {
                    for (DownloadInfo download : downloads) {
                        download.setStatus(193);
                    }
                    database.updateInfos(downloads);
                }
                return downloads;
            }

            @Override
            protected void onPostExecute(DownloadInfo[] downloads) {
                if (!ArrayUtils.isEmpty(downloads)) {
                    for (DownloadInfo download : downloads) {
                        notifier.cancelTask(download.getId());
                        dispatchItem(download);
                    }
                }

            }
        });
    }


    /**
     * The argument is used as a row id. The database row is set to 193 even when queryById finds
     * nothing, while the scheduler cancel and the dispatch happen only for a found row.
     */
    @Override
    public void removeBefore(final long time) {
        AsyncTaskRunner.execute(new AsyncTaskRunner.ShareTask<Long, DownloadInfo>(time) {

            @Override
            protected DownloadInfo doInBackground(Long id) {
                DownloadInfo info = database.queryById(time);
                if (info != null) {
                    info.setStatus(193);
                }
                ContentValues values = new ContentValues();
                values.put("_id", time);
                values.put("task_status", 193);
                database.updateById(values);
                return info;
            }

            @Override
            protected void onPostExecute(DownloadInfo info) {
                if (info != null) {
                    notifier.cancelTask(info.getId());
                    dispatchItem(info);
                }

            }
        });
    }


    /**
     * Resumes every row from queryEverything. Byte counts are refreshed from the file when it
     * exists; complete rows get 197 and the rest 190. In the post-execute step each incomplete row
     * goes back to the scheduler, starting at the stored byte count if the file is still there and
     * at 0 otherwise. Example: a total of 1000 and a file of 400 bytes give status 190 and a
     * restart from byte 400.
     */
    @Override
    public void refresh() {
        AsyncTaskRunner.execute(new AsyncTaskRunner.ShareTask<Object, DownloadInfo[]>(null) {

            @Override
            protected DownloadInfo[] doInBackground(Object object) {
                DownloadInfo[] downloads = database.queryEverything();
                if (!ArrayUtils.isEmpty(downloads)) {
                    for (DownloadInfo download : downloads) {
                        File file = new File(download.getFilePath());
                        if (file.exists()) {
                            download.setDownloadedBytes(file.length());
                        }

                        download.setStatus(isComplete(download) ? 197 : 190);
                    }
                    database.updateInfos(downloads);
                }

                return downloads;
            }

            @Override
            protected void onPostExecute(DownloadInfo[] result) {
                if (!ArrayUtils.isEmpty(result)) {
                    for (DownloadInfo download : result) {
                        if (!isComplete(download)) {
                            long startBytes = new File(download.getFilePath()).exists() ? download.getDownloadedBytes() : 0;
                            notifier.addTask(download.getId(), download.getUrl(), download.getFilePath(), startBytes, downloadListener);
                        }
                        dispatchItem(download);
                    }
                }
            }
        });
    }


    /**
     * Same resume flow as refresh, limited to rows matching the query.
     */
    @Override
    public void loadMatching(final DownloadQuery query) {
        AsyncTaskRunner.execute(new AsyncTaskRunner.ShareTask<DownloadQuery, DownloadInfo[]>(query) {

            @Override
            protected DownloadInfo[] doInBackground(DownloadQuery params) {
                DownloadInfo[] downloads = database.queryMatching(query);
                if (!ArrayUtils.isEmpty(downloads)) {
                    for (DownloadInfo download : downloads) {
                        File file = new File(download.getFilePath());
                        if (file != null && file.exists()) {
                            download.setDownloadedBytes(file.length());
                        }

                        download.setStatus(isComplete(download) ? 197 : 190);
                    }
                    database.updateInfos(downloads);
                }

                return downloads;
            }

            @Override
            protected void onPostExecute(DownloadInfo[] result) {
                if (!ArrayUtils.isEmpty(result)) {
                    for (DownloadInfo download : result) {
                        if (!isComplete(download)) {
                            long startBytes = new File(download.getFilePath()).exists() ? download.getDownloadedBytes() : 0;
                            notifier.addTask(download.getId(), download.getUrl(), download.getFilePath(), startBytes, downloadListener);
                        }
                        dispatchItem(download);
                    }
                }
            }
        });
    }

    /**
     * Single-row version of refresh; an unknown id changes nothing and dispatches nothing.
     */
    @Override
    public void refreshAfter(final long downloadId) {
        AsyncTaskRunner.execute(new AsyncTaskRunner.ShareTask<Long, DownloadInfo>(downloadId) {

            @Override
            protected DownloadInfo doInBackground(Long id) {
                DownloadInfo download = database.queryById(downloadId);
                if (download != null) {
                    File file = new File(download.getFilePath());
                    if (file != null && file.exists()) {
                        download.setDownloadedBytes(file.length());
                    }
                    download.setStatus(isComplete(download) ? 197 : 190);

                    database.updateInfo(download);
                }
                return download;
            }

            @Override
            protected void onPostExecute(DownloadInfo info) {
                if (info != null) {
                    if (!isComplete(info)) {
                        long startBytes = new File(info.getFilePath()).exists() ? info.getDownloadedBytes() : 0;
                        notifier.addTask(info.getId(), info.getUrl(), info.getFilePath(), startBytes, downloadListener);
                    }
                    dispatchItem(info);
                }
            }
        });
    }

    /**
     * A known size is required. A row with total 0 is never complete, so refresh and its siblings
     * mark it 190 and hand it back to the scheduler. Example: 500 of 500 bytes is complete, 0 of 0
     * is not.
     */
    private boolean isComplete(DownloadInfo info) {
        if (info == null) {
            return false;
        }

        if (info.getTotalBytes() != 0 && info.getDownloadedBytes() == info.getTotalBytes()) {
            return true;
        }
        return false;
    }

    /**
     * The scheduler is told to cancel the id even when no row was found; the callback then
     * receives null instead of a one-item array.
     */
    @Override
    public void loadSince(final long taskId, final ArrayCallback<DownloadInfo> callback) {
        AsyncTaskRunner.execute(new AsyncTaskRunner.ShareTask<Long, DownloadInfo>(taskId) {

            @Override
            protected DownloadInfo doInBackground(Long taskId) {
                DownloadInfo downloadInfo = database.queryById(taskId);
                if (downloadInfo != null) {
                    database.deleteById(taskId);
                    new File(downloadInfo.getFilePath()).delete();
                }
                return downloadInfo;
            }

            @Override
            protected void onPostExecute(DownloadInfo result) {
                notifier.cancelTask(taskId);
                if (callback != null) {
                    callback.onItemsResult(0, result != null ? new DownloadInfo[]{result} : null);
                }
            }
        });
    }


    /**
     * Like loadSince, but keepFile true leaves the downloaded file on disk and removes only the
     * row.
     */
    public void removeById(final boolean keepFile, final long time, final ArrayCallback<DownloadInfo> callback) {
        AsyncTaskRunner.execute(new AsyncTaskRunner.ShareTask<Long, DownloadInfo>(time) {

            @Override
            protected DownloadInfo doInBackground(Long time) {
                DownloadInfo downloadInfo = database.queryById(time);
                if (downloadInfo != null) {
                    database.deleteById(time);
                    if (!keepFile) {
                        new File(downloadInfo.getFilePath()).delete();
                    }

                }
                return downloadInfo;
            }

            @Override
            protected void onPostExecute(DownloadInfo result) {
                notifier.cancelTask(time);
                if (callback != null) {
                    callback.onItemsResult(0, result != null ? new DownloadInfo[]{result} : null);
                }
            }
        });
    }

    /**
     * Deletes the rows and their files.
     */
    @Override
    public void loadByIds(ArrayCallback<DownloadInfo> callback, long... ids) {
        removeByIds(false, callback, ids);
    }

    /**
     * Null or empty ids return at once without calling the callback. The matching rows are read
     * before deleteIds, so their file paths are still known. Every passed id is cancelled in the
     * scheduler, found or not, and the callback receives only the rows that existed.
     */
    public void removeByIds(final boolean keepFile, final ArrayCallback<DownloadInfo> callback, final long... ids) {
        if (ids == null || ids.length == 0) {
            return;
        }
        AsyncTaskRunner.execute(new AsyncTaskRunner.ShareTask<Object, DownloadInfo[]>(null) {

            @Override
            protected DownloadInfo[] doInBackground(Object object) {
                String[] idStringArray = new String[ids.length];
                for (int i = 0; i < idStringArray.length; i++) {
                    idStringArray[i] = ShareChannelParser.idToString(ids[i]);
                }
                DownloadInfo[] downloadInfos = database.queryMatching(new DownloadQuery()
                        .setWhere(new WhereBuilder().appendArray("_id", MatcherFactory.equalTo(idStringArray.length), idStringArray)));
                database.deleteIds(ids);
                if (!ArrayUtils.isEmpty(downloadInfos)) {
                    if (!keepFile) {
                        for (DownloadInfo info : downloadInfos) {
                            new File(info.getFilePath()).delete();
                        }
                    }
                }

                return downloadInfos;
            }

            @Override
            protected void onPostExecute(DownloadInfo[] result) {
                for (long id : ids) {
                    notifier.cancelTask(id);
                }
                if (callback != null) {
                    callback.onItemsResult(0, result);
                }
            }
        });
    }


    @Override
    public void loadMatchingAsync(final DownloadQuery query, final ArrayCallback<DownloadInfo> callback) {
        // Deletes the matching rows and their files.
        removeByQuery(false, query, callback);
    }

    /**
     * Files are deleted before rows, and the ids come from the matched rows themselves. When
     * nothing matches, the callback is not called at all, unlike in removeByIds.
     */
    public void removeByQuery(final boolean keepFile, final DownloadQuery query, final ArrayCallback<DownloadInfo> callback) {
        AsyncTaskRunner.execute(new AsyncTaskRunner.ShareTask<DownloadQuery, DownloadInfo[]>(query) {

            @Override
            protected DownloadInfo[] doInBackground(DownloadQuery param) {
                DownloadInfo[] downloadInfos = database.queryMatching(query);
                if (!ArrayUtils.isEmpty(downloadInfos)) {
                    if (!keepFile) {
                        for (DownloadInfo info : downloadInfos) {
                            new File(info.getFilePath()).delete();
                        }
                    }

                    long[] ids = new long[downloadInfos.length];
                    for (int i = 0; i < downloadInfos.length; i++) {
                        ids[i] = downloadInfos[i].getId();
                    }
                    database.deleteIds(ids);

                }
                return downloadInfos;
            }

            @Override
            protected void onPostExecute(DownloadInfo[] result) {
                if (!ArrayUtils.isEmpty(result)) {
                    for (DownloadInfo info : result) {
                        notifier.cancelTask(info.getId());
                    }

                    if (callback != null) {
                        callback.onItemsResult(0, result);
                    }
                }
            }
        });

    }

    /**
     * Receives the scheduler's per-task events. Every handler except onProgress and onStop reloads
     * the row by id in AsyncTaskRunner work, changes its status and counters, writes it back and
     * then dispatches it. onProgress writes by id directly on the calling worker thread.
     */
    private DownloadTask.DownloadListener2 downloadListener = new DownloadTask.DownloadListener2() {
        // Acts only when the row exists and fewer bytes than the total arrived. The row then ends
        // at status 193 with the reported byte counts, and the dispatch is posted to mainHandler
        // because this work does not run in a post-execute step.
        @Override
        public void onCancel(final long taskId, final long downloadSize, final long totalSize) {
            Logger5.log(TAG, "onCancel");
            AsyncTaskRunner.postRunnable(new Runnable() {
                @Override
                public void run() {
                    DownloadInfo info = database.queryById(taskId);
                    if (info != null && downloadSize < totalSize) {
                        Logger5.log(TAG, String.format("oncanceled:%d:%d:%d", info.getStatus(), info.getDownloadedBytes(), info.getTotalBytes()));
                        // 判断是否完整
                        if (downloadSize == totalSize) {
                            if (verifyFile(info.getMd5(), info.getFilePath())) {
                                info.setStatus(196);
                                info.setErrorCode(14);
                            } else {
                                info.setStatus(197);
                                info.setErrorCode(0);
                            }
                        } else {
                            info.setStatus(193);
                        }
                        info.setStatus(downloadSize == totalSize && verifyFile(info.getMd5(), info.getFilePath())
                                ? 197
                                : 193);
                        info.setDownloadedBytes(downloadSize);

                        info.setTotalBytes(totalSize);
                        database.updateInfo(info);

                        mainHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                dispatchItem(info);
                            }
                        });
                    }
                }
            });
        }

        // Marks the row 192 with no error, HTTP 200, the reported byte counts and a start time of
        // now.
        @Override
        public void onComplete(final long taskId, final long downloadSize, final long totalSize) {
            Logger5.log(TAG, "onStart");
            AsyncTaskRunner.execute(new AsyncTaskRunner.ShareTask<Object, DownloadInfo>(null) {

                @Override
                protected DownloadInfo doInBackground(Object o) {
                    DownloadInfo info = database.queryById(taskId);
                    if (info != null) {
                        info.setStatus(192);
                        info.setErrorCode(0);
                        info.setHttpStatus(200);
                        info.setDownloadedBytes(downloadSize);
                        info.setTotalBytes(totalSize);
                        info.setStartTime(System.currentTimeMillis());
                        database.updateInfo(info);
                    }
                    return info;
                }

                @Override
                protected void onPostExecute(DownloadInfo info) {
                    if (info != null) {
                        dispatchItem(info);
                    }
                }
            });

        }

        // A non-positive total becomes status 196 with error 1. Otherwise only rows in 192 or 197
        // are judged: a full, verified file becomes 197 and is renamed to drop the temp suffix, a
        // full file that fails verification becomes 196 with error 14, and a short one becomes
        // 193. Rows in any other status keep it but still store the new byte counts.
        @Override
        public void onFinish(final long taskId, final long downloadSize, final long totalSize) {
            Logger5.log(TAG, "onFinished:" + downloadSize + ":" + totalSize);
            AsyncTaskRunner.execute(new AsyncTaskRunner.ShareTask<Long, DownloadInfo>(taskId) {

                @Override
                protected DownloadInfo doInBackground(Long id) {
                    DownloadInfo info = database.queryById(taskId);
                    if (info != null) {
                        info.setDownloadedBytes(downloadSize);
                        info.setTotalBytes(totalSize);
                        if (totalSize <= 0) {
                            info.setStatus(196);
                            info.setErrorCode(1);
                        } else {
                            if (info.getStatus() == 192 || info.getStatus() == 197) {
                                if (downloadSize == totalSize) {
                                    File file = new File(info.getFilePath());
                                    if (verifyFile(info.getMd5(), info.getFilePath())) {
                                        info.setStatus(197);
                                        // Cuts the suffix and its dot: with suffix "dl",
                                        // dir/a.apk.dl loses 3 characters and becomes dir/a.apk.
                                        String filePath = info.getFilePath().substring(0, info.getFilePath().length() - TEMP_SUFFIX.length() - 1);
                                        // If the rename fails, the row keeps the temp path while
                                        // still being marked 197.
                                        if (file.renameTo(new File(filePath))) {
                                            info.setFilePath(filePath);
                                        }

                                    } else {
                                        info.setStatus(196);
                                        info.setErrorCode(14);
                                    }
                                } else {
                                    Logger5.log(TAG, String.format("onFinished:%d:%d:%d", info.getStatus(), info.getDownloadedBytes(), info.getTotalBytes()));
                                    info.setStatus(193);
                                }

                            }
                        }
                        database.updateInfo(info);
                    }

                    return info;
                }

                @Override
                protected void onPostExecute(DownloadInfo info) {
                    if (info != null) {
                        dispatchItem(info);
                    }

                }
            });

        }

        // Marks the row 191 and dispatches it.
        @Override
        public void onStart(final long taskId) {
            Logger5.log(TAG, "onConnectStart");
            AsyncTaskRunner.execute(new AsyncTaskRunner.ShareTask<Object, DownloadInfo>(null) {

                @Override
                protected DownloadInfo doInBackground(Object o) {
                    DownloadInfo info = database.queryById(taskId);
                    if (info != null) {
                        info.setStatus(191);
                        database.updateInfo(info);
                    }
                    return info;
                }

                @Override
                protected void onPostExecute(DownloadInfo info) {
                    if (info != null) {
                        dispatchItem(info);
                    }
                }
            });

        }

        // Only logs; the row is left as it is.
        @Override
        public void onStop(final long taskId) {
            Logger5.log(TAG, "onDisConnected");
        }

        // Marks the row 196 and stores the scheduler's error and HTTP codes.
        @Override
        public void onFailure(final long taskId, final int httpStatusCode, final int errorCode, String errorInfo) {
            Logger5.log(TAG, String.format("onError:%d:%d:%d", taskId, httpStatusCode, errorCode));
            AsyncTaskRunner.execute(new AsyncTaskRunner.ShareTask<Long, DownloadInfo>(taskId) {

                @Override
                protected DownloadInfo doInBackground(Long id) {
                    DownloadInfo info = database.queryById(id);
                    if (info != null) {
                        info.setStatus(196);
                        info.setErrorCode(errorCode);
                        info.setHttpStatus(httpStatusCode);
                        database.updateInfo(info);
                    }
                    return info;
                }

                @Override
                protected void onPostExecute(DownloadInfo info) {
                    if (info != null) {
                        dispatchItem(info);
                    }
                }
            });
        }

        // Writes by id without reading the row first: status 192 while bytes are short and 197
        // once they reach the total. Per-task progress goes to observers on every call. The batch
        // dispatch of all 192 rows is throttled by lastProgressTime, which all downloads share, so
        // the interval is global. Example: with the default 1000 ms and a dispatch at 5000, calls
        // at 5400 and 5900 skip it and a call at 6000 sends it.
        @Override
        @WorkerThread
        public void onProgress(final long taskId, final long downloadSize, final long totalSize) {
            ContentValues values = new ContentValues();
            values.put("_id", taskId);
            values.put("downloaded_bytes", downloadSize);
            values.put("total_bytes", totalSize);
            values.put("task_modify_time", System.currentTimeMillis());
            values.put("error_code", 0);
            values.put("http_status", 200);
            values.put("task_status",
                    downloadSize < totalSize ? 192 : 197);
            database.updateById(values);


            // Called on the worker thread, so progress observers run there rather than on the main
            // thread.
            dispatchProgress(taskId, downloadSize, totalSize);

            if (System.currentTimeMillis() - lastProgressTime >= progressIntervalMs) {
                DownloadQuery query = new DownloadQuery();
                query.setWhere(new WhereBuilder().appendInt("task_status", MatcherFactory.equal(), 192));
                final DownloadInfo[] infos = database.queryMatching(query);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dispatchItems(infos);
                    }
                });
                // Set after the post, so the next batch waits a full interval from this one.
                lastProgressTime = System.currentTimeMillis();
            }
        }

        // Casts each observer; observers added through addProgressListener are
        // DownloadProgressAdapter instances.
        private void dispatchProgress(long taskId, long downloadSize, long totalSize) {
            for (Observer2 observer : observers) {
                ((DownloadProgressAdapter) observer).onProgress(taskId, downloadSize, totalSize);
            }
        }

    };


    /**
     * Empty input returns without any callback. After checkAndStart approves, each info gets a
     * unique temp path and the infos are inserted in one batch. Each inserted row goes to the
     * scheduler from its stored byte count, and batch gets code 0 with the inserted rows. If
     * checkAndStart stops, nothing is inserted.
     */
    public void startDownloadsWithPolicy(final BatchCallback<DownloadInfo> batch, final ConfigOptions options, final DownloadInfo... infos) {
        if (ArrayUtils.isEmpty(infos)) {
            return;
        }
        checkAndStart(new PrepareCallback() {
            @Override
            public void onPrepared(boolean success) {
                if (success) {
                    AsyncTaskRunner.execute(new AsyncTaskRunner.ShareTask<DownloadInfo[], DownloadInfo[]>(infos) {

                        @Override
                        protected void onPostExecute(DownloadInfo[] result) {
                            notifyResults(result);
                        }

                        @Override
                        protected DownloadInfo[] doInBackground(DownloadInfo[] infos) {
                            for (DownloadInfo info : infos) {
                                // The temp name is chosen so that both it and the name left after
                                // onFinish strips the suffix are free at this moment.
                                String path = uniqueTempPath(info.getFilePath(), DownloadManager.TEMP_SUFFIX);
                                info.setFilePath(path);
                            }
                            return database.insertInfos(infos);
                        }

                        protected void notifyResults(DownloadInfo[] result) {
                            if (result != null && result.length > 0) {
                                for (DownloadInfo info : result) {
                                    notifier.addTask(info.getId(), info.getUrl(), info.getFilePath(), info.getDownloadedBytes(), downloadListener);
                                }
                            }
                            if (batch != null) {
                                batch.onBatch(0, result);
                            }
                        }
                    });
                }
            }
        }, options, batch, infos);
    }

    /**
     * No options are passed, so the manager's mode decides whether duplicate URLs are checked.
     */
    public void saveItems(final BatchCallback<DownloadInfo> batch, final DownloadInfo... infos) {
        startDownloadsWithPolicy(batch, null, infos);
    }

    /**
     * A null info returns without a callback. Otherwise it follows startDownloadsWithPolicy's flow
     * for one row, and batch gets a null array when the insert returned null.
     */
    public void startDownloadWithPolicy(final DownloadInfo info, final ConfigOptions options, final BatchCallback<DownloadInfo> batch) {
        if (info == null) {
            return;
        }
        checkAndStart(new PrepareCallback() {

            @Override
            public void onPrepared(boolean success) {
                if (success) {
                    AsyncTaskRunner.execute(new AsyncTaskRunner.ShareTask<DownloadInfo, DownloadInfo>(info) {

                        @Override
                        protected DownloadInfo doInBackground(DownloadInfo info) {
                            String path = uniqueTempPath(info.getFilePath(), DownloadManager.TEMP_SUFFIX);
                            info.setFilePath(path);
                            return database.insertInfo(info);
                        }

                        @Override
                        protected void onPostExecute(DownloadInfo info) {
                            if (info != null) {
                                notifier.addTask(info.getId(), info.getUrl(), info.getFilePath(), info.getDownloadedBytes(), downloadListener);
                            }
                            if (batch != null) {
                                batch.onBatch(0, info != null ? new DownloadInfo[]{info} : null);
                            }

                        }
                    });
                }
            }
        }, options, batch, info);

    }

    public void saveItem(final DownloadInfo info, final BatchCallback<DownloadInfo> batch) {
        startDownloadWithPolicy(info, null, batch);
    }

    /**
     * The DownloadInfo built here, with status 190, only feeds checkAndStart's checks. The stored
     * row is created separately by insertDownload from the raw arguments and the unique temp path.
     */
    public void createDownloadWithPolicy(String title, String author, String savePath, String url, String webUrl, ConfigOptions options, BatchCallback<DownloadInfo> batch) {
        final DownloadInfo taskInfo = new DownloadInfo();
        taskInfo.setTitle(title);
        taskInfo.setAuthor(author);
        taskInfo.setFilePath(savePath);
        taskInfo.setUrl(url);
        taskInfo.setWebUrl(webUrl);
        taskInfo.setStatus(190);

        checkAndStart(new PrepareCallback() {

            @Override
            public void onPrepared(boolean success) {
                if (success) {
                    AsyncTaskRunner.execute(new AsyncTaskRunner.ShareTask<Object, DownloadInfo>(null) {

                        @Override
                        protected DownloadInfo doInBackground(Object object) {
                            String path = uniqueTempPath(savePath, DownloadManager.TEMP_SUFFIX);

                            return database.insertDownload(title, author, path, url, webUrl);
                        }

                        @Override
                        protected void onPostExecute(DownloadInfo info) {
                            if (info != null) {
                                notifier.addTask(info.getId(), info.getUrl(), info.getFilePath(), info.getDownloadedBytes(), downloadListener);
                            }
                            if (batch != null) {
                                batch.onBatch(0, info != null ? new DownloadInfo[]{info} : null);
                            }
                        }
                    });

                }
            }
        }, options, batch, taskInfo);

    }

    public void createDownload(String title, String author, String savePath, String url, String webUrl, BatchCallback<DownloadInfo> batch) {
        createDownloadWithPolicy(title, author, savePath, url, webUrl, null, batch);
    }


    /**
     * Runs its checks in order: network, storage, a read-only parent folder of the first info, URL
     * validity, and in MULTI mode duplicate URLs. Each failing check reports through batch with
     * code 2, 8, 9, 10 or 6 and stops only if onBatch returns true; with a false return or no
     * batch the start goes on. onPrepared is only ever called with true.
     */
    private void checkAndStart(final PrepareCallback callback, final ConfigOptions options, final BatchCallback<DownloadInfo> batch, final DownloadInfo... infos) {
        assert infos != null && infos.length > 0;
        if (!NetworkUtils3.isNetworkAvailable(AppContext.getInstance().getApplication())) {
            if (batch != null && batch.onBatch(2, infos)) {
                return;
            }
        }

        if (!StorageUtils3.isStorageAvailable()) {
            if (batch != null && batch.onBatch(8, infos)) {
                return;
            }
        }

        // Only the first info's folder is checked, so a batch spread over several folders is
        // judged by that one folder.
        File dir = new File(infos[0].getFilePath());
        if (StorageUtils3.isReadOnly(dir.getParent())) {
            if (batch != null && batch.onBatch(9, infos)) {
                return;
            }
        }

        List<DownloadInfo> invalidInfos = new ArrayList<>();
        for (DownloadInfo info : infos) {
            if (!UrlUtils.isValidUrl(info.getUrl())) {
                invalidInfos.add(info);
            }
        }
        if (invalidInfos != null && !invalidInfos.isEmpty() && batch != null) {
            DownloadInfo[] infoArray = new DownloadInfo[invalidInfos.size()];
            invalidInfos.toArray(infoArray);
            if (batch.onBatch(10, infoArray)) {
                return;
            }
        }

        // Options take priority over the manager's mode.
        int curMode = options == null ? mode : options.getMode();
        if (curMode == MODE_MULTI) {
            // Database lookups run in AsyncTaskRunner work, and the decision is posted back to
            // mainHandler.
            AsyncTaskRunner.execute(new Runnable() {
                @Override
                public void run() {

                    final List<DownloadInfo> existInfos = new ArrayList<DownloadInfo>();
                    for (DownloadInfo info : infos) {
                        DownloadInfo[] existing = database.queryMatching(new DownloadQuery()
                                .setWhere(new WhereBuilder().appendString("task_url", MatcherFactory.equal(), info.getUrl())));
                        // A URL not yet in the database clears any old target file and its .dl
                        // temp file, for example a.apk and a.apk.dl, so the new download starts
                        // from nothing.
                        if (existing == null || existing.length <= 0) {
                            String tmpPath = info.getFilePath() + "." + TEMP_SUFFIX;
                            File targetFile = new File(info.getFilePath());
                            if (targetFile.exists()) {
                                targetFile.delete();
                            }
                            File tempFile = new File(tmpPath);
                            if (tempFile.exists()) {
                                tempFile.delete();
                            }
                        } else {
                            existInfos.add(info);
                        }

                    }

                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // When duplicates exist, onPrepared runs only if a batch callback is
                            // present and returns false for code 6.
                            if (existInfos == null || existInfos.isEmpty()) {
                                if (callback != null) {
                                    callback.onPrepared(true);
                                }
                            } else {
                                if (batch != null) {
                                    DownloadInfo[] array = new DownloadInfo[existInfos.size()];
                                    existInfos.toArray(array);
                                    if (batch.onBatch(6, array)) {
                                        return;
                                    } else {
                                        if (callback != null) {
                                            callback.onPrepared(true);
                                        }
                                    }
                                }
                            }
                        }
                    });
                }
            });
        } else {
            if (callback != null) {
                callback.onPrepared(true);
            }
        }

    }


    /**
     * Adds _1, _2 and so on before the extension until the name is free; for a.apk with a.apk
     * present, a_1.apk is tried next.
     */
    private static String uniquePath(String path) {
        String directory = FileUtils3.getDirectory(path);
        String baseName = FileUtils3.getBaseName(path);
        String extension = FileUtils3.getExtension(path);
        String finalFilePath = path;
        File file = new File(path);
        int fileIndex = 0;
        while (file.exists()) {
            fileIndex++;
            finalFilePath = directory + File.separator + baseName + "_" + fileIndex + "." + extension;
            file = new File(finalFilePath);
        }
        return finalFilePath;

    }

    /**
     * Both the final name and its temp name must be free. Example: with a.apk present, a.apk.dl is
     * skipped, and a_1.apk.dl is returned if neither a_1.apk nor a_1.apk.dl exists.
     */
    private static String uniqueTempPath(String path, String suffix) {
        String directory = FileUtils3.getDirectory(path);
        String baseName = FileUtils3.getBaseName(path);
        String extension = FileUtils3.getExtension(path);
        String tempExt = extension + "." + suffix;
        String finalFilePath = directory + File.separator + baseName + "." + tempExt;
        File targetFile = new File(path);
        File tempFile = new File(finalFilePath);
        int fileIndex = 0;

        while (targetFile.exists() || tempFile.exists()) {
            fileIndex++;
            String baseNamePath = directory + File.separator + baseName + "_" + fileIndex + "." + extension;
            finalFilePath = directory + File.separator + baseName + "_" + fileIndex + "." + tempExt;
            targetFile = new File(baseNamePath);
            tempFile = new File(finalFilePath);
        }

        return finalFilePath;

    }


    /**
     * Transfers are cancelled before the database is closed and observers are dropped. The
     * scheduler, database and singleton fields are then cleared, so getInstance builds a new
     * manager.
     */
    @Override
    public void cancelAll() {
        notifier.cancelAll();
        database.close();
        this.clearObservers();

        notifier = null;
        database = null;
        instance = null;
    }

    /**
     * A row without an MD5 counts as verified, so onFinish marks its full file 197 without
     * checking its content.
     */
    private boolean verifyFile(String md5, String path) {
        if (TextUtils.isEmpty(md5)) {
            return true;
        }
        return fileVerifier.verify(md5, new File(path));
    }


    public static interface PrepareCallback {

        void onPrepared(boolean success);
    }


    private static final long DEFAULT_PROGRESS_INTERVAL = 1000l;

    private long progressIntervalMs = DEFAULT_PROGRESS_INTERVAL;

    /**
     * Starts at 0, so the first progress call always sends a batch dispatch.
     */
    private long lastProgressTime = 0;

    /**
     * Zero or negative intervals are ignored and the previous one stays.
     */
    public void setProgressInterval(long interval) {
        if (interval > 0L) {
            this.progressIntervalMs = interval;
        }
    }

    public void addProgressListener(DownloadProgressAdapter listener) {
        addObserver(listener);
    }

    public void removeProgressListener(DownloadProgressAdapter listener) {
        removeObserver(listener);
    }

    /** Pauses the download of that id; see removeBefore. */
    public void stopById(long id) {
        removeBefore(id);
    }

    /** Cancels the download of that id and deletes its row and file; see loadSince. */
    public void cancelById(long id, ArrayCallback<DownloadInfo> callback) {
        loadSince(id, callback);
    }

    /**
     * Same as cancelById.
     */
    public void cancel(long id, ArrayCallback<DownloadInfo> callback) {
        loadSince(id, callback);
    }

    /** Hears of the status changes of the kit resources, with the codes of DoraemonStatus. */
    public void addListener(final DownloadListener2 listener) {
        // Each call wraps the listener in a new DoraemonListener that passes only the status code.
        // The ext map is dropped, and this wrapper does not call onError.
        DoraemonListenerRegistry.getInstance().addListener(new DoraemonListener() {
            @Override
            public void onStatusChanged(KitResource resource, DoraemonStatus status, HashMap<String, Object> ext) {
                listener.onStatusChanged(resource, status.getCode());
            }
        });
    }

    public interface DownloadListener2 {

        void onStatusChanged(KitResource resource, int newStatus);

        void onError(String error);
    }
}
