package app.core;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.quavivik.doraemon.interf.DoraemonStatus;
import com.quavivik.doraemon.logic.HJKitResourceType;
import com.quavivik.doraemon.model.CheckUpdatesModelResult;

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
 */
public class DownloadManager implements ConfigProvider {

	private static volatile DownloadManager instance;

	/**
	 * Double-checked locking. It relies on instance being volatile, so no thread can see a partly
	 * built object.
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

	private DownloadManager() {
	}

	private boolean initialized;

	public boolean isInitialized() {
		return initialized;
	}

	@Override
	@Deprecated
	public void prefetchConfig(final Context context, final DownloadTask task) {
		TaskRegistry.register(task.getPath(), task);
		AsyncTaskRunner.execute(new BackgroundTask<Void, Void, Void>(null) {
			@Override
			protected Void runInBackground(Void param) {
				resolveVersion(context, task);
				return null;
			}

			@Override
			protected void applyResult(Void result) {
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
	static class ResourceItem {
		String type;
		String version;

		private ResourceItem() {
		}
	}

	/**
	 * Despite the name, this returns the text read from doraemon/<type>/<baseName>/version.txt.
	 * CONFIG tasks and null arguments give EMPTY without touching assets.
	 */
	public static String getVersionFilePath(Context context, DownloadTask task) {
		if (context == null || task == null || task.getType() == HJKitResourceType.CONFIG) {
			return EMPTY;
		}
		return AssetUtils.readAssetAsString(context, ROOT_DIR
				+ File.separator + task.getType().getName() + File.separator
				+ task.getBaseName() + File.separator + "version.txt");
	}

	private static final String NO_VERSION = "-1";

	/**
	 * A source already recorded as "asset" is kept as is and re-committed with the current asset
	 * version. Any other or missing source goes through chooseSource.
	 */
	private static String resolveVersion(Context context, DownloadTask task) {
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
	 * Downloaded data wins only if the current version's folder exists on disk. Item 0 from
	 * buildItems is always the asset history, so an empty type there means no asset version was
	 * ever recorded.
	 */
	private static String chooseSource(Context context, DownloadTask task, String assetVer, String currentVer) {
		boolean isCurrentDownloaded = isVersionDownloaded(context, task, currentVer);
		ArrayList<ResourceItem> resourceItems = buildItems(task);

		if (!TextUtils.isEmpty(currentVer) && isCurrentDownloaded) {
			String historyType = resourceItems.get(0).type;
			if (TextUtils.isEmpty(historyType)) {
				// String.compareTo is lexicographic, not numeric. With asset "2" and current "3"
				// the data version "3" is kept. With asset "10" and current "9", "10" sorts lower,
				// so "9" is kept.
				if (assetVer.compareTo(currentVer) <= 0) {
					return commitVersion(task, currentVer, "data");
				}
				return commitVersion(task, assetVer, "asset");
			}
			// With an asset history present, data is kept only if the bundled version was seen
			// before as either asset or data history.
			if (containsVersion(assetVer, resourceItems)) {
				return commitVersion(task, currentVer, "data");
			}
			return commitVersion(task, assetVer, "asset");
		}
		return commitVersion(task, assetVer, "asset");
	}

	private static void saveCurrentVersion(DownloadTask task, String version) {
		LegacyPreferences.putString(DoraemonPaths.getAssetHistoryName(task), version);
	}

	@NonNull
	private static ArrayList<ResourceItem> buildItems(DownloadTask task) {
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
	 * assetVer is never null here, since getAssetVersionOrEmpty maps null to EMPTY. So items with
	 * a null version never match.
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
	 * An empty version leaves the stored current version untouched. The source key is still
	 * written every time.
	 */
	private static String commitVersion(DownloadTask task, String version, String source) {
		if (!TextUtils.isEmpty(version)) {
			LegacyPreferences.putString(DoraemonPaths.getCurrentPluginKey(task), version);
		}
		LegacyPreferences.putString(DoraemonPaths.getCurrentTypeKey(task), source);
		return version;
	}

	/**
	 * The storage dir is joined to the type name with no separator, so it has to end with one. The
	 * check is existence only, file or folder.
	 */
	private static boolean isVersionDownloaded(Context context, DownloadTask task, String version) {
		File downloadFile = new File(StorageUtils.getStorageDir(context)
				+ task.getType().getName()
				+ File.separator
				+ task.getLowerCasePath()
				+ File.separator + version);
		return downloadFile.exists();
	}

	private static String getAssetVersionOrEmpty(Context context, DownloadTask task) {
		String versionFileFromAssets = getVersionFilePath(context, task);
		if (versionFileFromAssets == null) {
			versionFileFromAssets = EMPTY;
		}
		return versionFileFromAssets;
	}

	@Override
	@Deprecated
	public void prefetchConfigsLegacy(Context context, List<DownloadTask> resources) {
		for (DownloadTask resource : resources) {
			prefetchConfig(context, resource);
		}
	}

	public static final String ASSET_TYPE = "asset";
	public static final String DATA_TYPE = "data";

	@Override
	public void fetchConfig(Context context, DownloadTask config, final ConfigCallback configCallback) {
		loadWithCallback(context, config, new ResourceLoadCallback() {
			@Override
			public <D extends ConfigResult> void onLoaded(D data) {
				configCallback.onResult(data);
			}
		});
	}

	@Deprecated
	public void loadWithCallback(Context context, DownloadTask resource, ResourceLoadCallback resourceLoadCallback) {
		this.resourceCallback = resourceLoadCallback;
		DownloadTask finalResource = prepareTask(context, resource);
		if (resourceLoadCallback != null) {
			// 先把可用的现有资源回调给用户
			ConfigResult resourceResult = loadResourceByType(context, finalResource);
			resourceLoadCallback.onLoaded(resourceResult);
		}
		// 有网络时检查有没有更新
		if (NetworkUtils3.isNetworkAvailable(context)) {
			checkUpdate(context, finalResource);
		}
	}

	public static final String ASSET_PREFIX = "asset://";
	public static final String DATA_PREFIX = "data:/";

	@Override
	public ConfigResult loadConfig(Context context, DownloadTask config) {
		// Synchronous: resolves and loads, with no update check.
		DownloadTask finalConfig = prepareTask(context, config);
		return loadResourceByType(context, finalConfig);
	}

	@Override
	public void prefetchConfigs(final Context context, final List<DownloadTask> configs) {
		AsyncTaskRunner.execute(new Runnable() {
			@Override
			public void run() {
				for (DownloadTask config : configs) {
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
	private DownloadTask prepareTask(Context context, DownloadTask config) {
		if (TaskRegistry.get(config.getPath()) == null) {
			TaskRegistry.register(config.getPath(), config);
		}
		// 获取上次打开保存下来的版本号
		String currentVersion = resolveVersion(context, config);
		config.setAlias(currentVersion);
		return config;
	}

	public DownloadTask getResourceByName(String fileName) {
		return TaskRegistry.get(fileName);
	}

	/**
	 * The version is re-read from preferences rather than taken from the alias. The result is null
	 * for a type outside the three cases.
	 */
	private static <T extends DownloadTask> ConfigResult loadResourceByType(Context context, T resource) {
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
	 * Re-resolves the version, which writes preferences, so the request carries the current alias.
	 */
	public void checkUpdate(Context context, DownloadTask config) {
		Logger5.info("check update :" + config.getPath() + "version:" + config.getAlias());
		prepareTask(context, config);
		ArrayList<DownloadTask> tasks = new ArrayList<>();
		tasks.add(config);
		checkUpdates(context, tasks);
	}

	/**
	 * Three independent requests share one task list and an empty request id. Each response,
	 * success or failure, clears resourceCallback. A forced hybrid update only reaches the
	 * callback if its response comes first.
	 */
	public void checkUpdates(final Context context, final List<DownloadTask> tasks) {
		Logger5.info("Doraemon: check update start");
		String requestId = "";
		UpdateChecker.requestHybridUpdates(context, tasks, requestId, new ResponseCallback3() {

			@Override
			public void onSuccess(Serializable content, int statusCode) {
				handleSuccess((CheckUpdatesModelResult) content, statusCode);
			}

			@Override
			public void onFailure(Serializable content, int statusCode) {
				handleFailure((CheckUpdatesModelResult) content, statusCode);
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
				handleFailure((CheckUpdatesModelResult) content, statusCode);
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
				handleSuccess((String) content, statusCode);
			}

			@Override
			public void onFailure(Serializable content, int statusCode) {
				handleFailure((String) content, statusCode);
			}

			public void handleSuccess(String result, int statusCode) {
				Logger5.info("Doraemon: check update config result success.");
				// The same config response is applied to every task in the list.
				for (DownloadTask task : tasks) {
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
	private void applyConfig(Context context, DownloadTask task, String data) {
		// An empty response is only logged. Nothing is reported.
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
		DownloadTask task = TaskRegistry.get("config.json");
		applyConfig(context, task, content);
	}

	/**
	 * Unwraps the server's outer {"data": "..."} layer. Missing key or malformed JSON both yield
	 * "".
	 */
	private String parseConfigData(String content) {
		String data = "";
		try {
			JSONObject j = new JSONObject(content);
			data = j.optString("data");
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
		if (result == null || result.getHJResourceUpdateModels() == null) {
			Logger5.error("Doraemon: check update result is null");
			return;
		}
		for (int i = 0; i < result.getHJResourceUpdateModels().size(); i++) {
			ConfigListener model = (ConfigListener) result.getHJResourceUpdateModels().get(i);
			DownloadTask task = TaskRegistry.get(model.getTaskPath());
			reportUpdateEvent(context, model, task);
			if (task != null && task.getType() != null) {
				switch (task.getType()) {
					case CONFIG:
						break;

					case HYBRID:
						boolean isForceUpdate = model.isForceUpdate();
						String forceUpdateUrl = model.getDownloadUrl();
						if (isForceUpdate) {
							HybridPackage hybridPackage = new HybridPackage();
							hybridPackage.setEnabled(true);
							// The download URL travels in the package's version field.
							hybridPackage.setVersion(forceUpdateUrl);
							if (resourceCallback != null) {
								resourceCallback.onLoaded(hybridPackage);
							}

							HashMap<String, Object> data = new HashMap<String, Object>();
							data.put("force_update_url", forceUpdateUrl);
							DoraemonListenerRegistry.getInstance().notifyStatus(task, DoraemonStatus.FORCE_UPDATE_NEEDED, data);
						}
						// Runs for every hybrid update, forced or not.
						new OfflinePackageLoader().checkUpdate(context, task, model);
						break;
					case PLUGIN:
						new PluginLoader().applyUpdate(context, task, model);
						break;
				}
			}

		}
	}

	private void reportUpdateEvent(Context context, ConfigListener model, DownloadTask task) {
		// Tasks with no type are not reported. An empty key also skips the report.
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
		void onResource(DownloadTask resource, int versionInfo);

		void onConfig(String appConfig);
	}

}
