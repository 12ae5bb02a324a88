/*
 * Supplies kit configuration. loadConfig reads a JSON file from assets at a path built from the
 * kit's type, base name and path, but text already stored under the "config" preference key takes
 * precedence. The chosen text is carried in the result's title. Its "config" object is then parsed
 * into the result's JSON, falling back to an empty object. reportConfig records a download
 * statistic and stores new config text in those preferences, where later loads pick it up.
 */
package app.core;

import android.content.Context;

import com.quavivik.doraemon.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 配置信息的提供方
 */
public class ConfigLoader implements ConfigSource {

    /**
     *
     * 配置信息包含在数据的"config"字段中，
     * 该字段为json结构
     *
     */
    public static final String CONFIG_DIR = "config";
    public static final String CONFIG_KEY = "config";

    /** {@inheritDoc} */
    @Override
    public ConfigResult loadConfig(Context context, KitResource kitResource) {
        return loadConfigFromAssets(context, kitResource);
    }

    /** Deprecated，请使用loadConfig(Context, KitResource)替代 */
    @Deprecated
    @Override
    public void loadConfigLegacy(Context context, KitResource kitResource, ConfigListener listener) {

    }

    /**
     * Saves the config only when its parsed JSON differs from an empty object: "{}" is skipped,
     * while "{\"a\":1}" is stored along with a "data" marker under the kit's type key. Text that
     * is not valid JSON throws JSONException and nothing is stored, though the event has already
     * been reported.
     */
    public <D extends KitResource> void reportConfig(Context context, D kitResource, String config) {
        reportConfigEvent(context, kitResource.getAlias());
        boolean isConfigEqual = false;
        JSONObject configJson;
        try {
            configJson = new JSONObject();
            if (configJson.toString().equals(new JSONObject(config).toString()))
                isConfigEqual = true;

            if(!isConfigEqual) {
                LegacyPreferences.putString(DoraemonPaths.getCurrentTypeKey(kitResource), "data");
                LegacyPreferences.putString(CONFIG_KEY, config);
            }
        } catch (JSONException e) {
        }
    }

    private void reportConfigEvent(Context context, String alias) {
        Map<String, String> map = new HashMap<>();
        map.put("app_name", context.getString(R.string.app_name));
        map.put("app_version", AppInfo2.getVersionName(context) + "." + AppInfo2.getVersionName(context));
        map.put("app_channel", AppContext.getInstance().getAppName());
        map.put("package_name", "config");
        map.put("config_content", alias);

        StatisticsReporter.getInstance().report(context, "Bi_config_downloaded", map);
    }

    public <D extends KitResource> PushData loadConfigFromAssets(Context context, D kitResource) {

        PushData data = new PushData();
        String path = "doraemon/" + kitResource.getType().toString()
                + File.separator + kitResource.getBaseName() + File.separator + kitResource.getPath();
        String configJson = AssetUtils.readAssetAsString(context, path);
        // The asset text is only the default; any value already saved by reportConfig wins.
        String configJsonSP = LegacyPreferences.getString(CONFIG_KEY, configJson);

        data.setTitle(configJsonSP);

        // 解析配置数据
        parseConfigJson(data);

        return data;
    }

    private void parseConfigJson(PushData pushData) {

        JSONObject configJson = null;
        try {
            String jsonResult = pushData.getTitle();
            configJson = new JSONObject(jsonResult).optJSONObject(CONFIG_KEY);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (configJson == null) {
            configJson = new JSONObject();
        }
        pushData.setJson(configJson);
    }
}
