/*
 * Contract for supplying kit configuration: prefetch methods take one kit or a list of kits,
 * fetchConfig reports through a ConfigCallback, and loadConfig returns a ConfigResult directly.
 */
package app.core;

import android.content.Context;

import java.util.List;

/*
 * 配置信息的提供方
 */
public interface ConfigProvider {

    void prefetchConfigs(Context context, List<KitResource> kitResources);
    @Deprecated
    void prefetchConfigsLegacy(Context context, List<KitResource> kitResources);
    @Deprecated
    void prefetchConfig(Context context, KitResource kitResource);

    void fetchConfig(Context context, KitResource kitResource, ConfigCallback configCallback);

    /**
     * 同步地获取配置
     * @param context {@link Context}
     * @param kitResource {@link KitResource}
     * @return 获取到的结果
     */
    ConfigResult loadConfig(Context context, KitResource kitResource);
}
