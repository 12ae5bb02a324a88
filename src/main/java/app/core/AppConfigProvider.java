package app.core;

import org.jetbrains.annotations.NotNull;
import com.quavivik.hsibusiness.appconfig.AppConfig;
import com.quavivik.hsibusiness.appconfig.AppConfigKey;

/**
 * App配置及开关
 */
@KotlinMetadata(mv = {1, 1, 5}, bv = {1, 0, 1}, k = 1, d1 = {"\u0000$\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010\u0002\n\u0000\n\u0002\u0010\u000b\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0002\bf\u0018\u00002\u00020\u0001J\b\u0010\u0002\u001a\u00020\u0003H&J\b\u0010\u0004\u001a\u00020\u0005H&J\u0010\u0010\u0006\u001a\u00020\u00072\u0006\u0010\b\u001a\u00020\tH&J\b\u0010\n\u001a\u00020\u0005H&\u00a8\u0006\u000b"}, d2 = {"Lcom/quavivik/hsibusiness/appconfig/IAppConfig;", "", "getAppConfig", "Lcom/quavivik/hsibusiness/appconfig/AppConfig;", "initConfig", "", "isSwitchOpen", "", "key", "Lcom/quavivik/hsibusiness/appconfig/AppConfigKey;", "syncConfig", "businesslib_release"})
public interface AppConfigProvider {

    /**
     * 初始化AppConfig配置
     */
    void initConfig();

    /**
     *  获取AppConfig配置
     *
     * @return AppConfig 对象
     */
    @NotNull
    AppConfig getAppConfig();

    /**
     * 同步AppConfig配置
     */
    void syncConfig();

    /**
     * 判断某个功能是否开启
     *
     * @param key 功能开关的KEY
     * @return 是否开启 true 表示开启，反之表示关闭
     */
    boolean isSwitchOpen(@NotNull AppConfigKey key);
}
