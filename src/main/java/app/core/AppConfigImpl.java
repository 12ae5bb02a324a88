package app.core;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import android.text.TextUtils;

import com.quavivik.hsibusiness.appconfig.AppConfig;
import com.quavivik.hsibusiness.appconfig.AppConfigKey;
import com.quavivik.hsinterface.http.AbsRequestData;
import com.quavivik.normandy.di.appconfig.AppConfigResult;

import java.io.Serializable;

@Metadata(mv = {1, 1, 7}, bv = {1, 0, 2}, k = 1, d1 = {"\u00000\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\n\n\u0002\u0010\u0002\n\0\n\u0002\u0010\u000b\n\0\n\u0002\u0018\u0002\n\u0002\b\u0005\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\b\u0010\u0010\u001a\u00020\bH\u0016J\n\u0010\u0011\u001a\u0004\u0018\u00010\bH\u0002J\b\u0010\u0012\u001a\u00020\u0013H\u0016J\u0010\u0010\u0014\u001a\u00020\u00152\u0006\u0010\u0016\u001a\u00020\u0017H\u0016J\n\u0010\u0018\u001a\u0004\u0018\u00010\bH\u0002J\u0010\u0010\u0019\u001a\u00020\u00132\u0006\u0010\u001a\u001a\u00020\bH\u0002J\b\u0010\u001b\u001a\u00020\u0013H\u0016R\u0014\u0010\u0003\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\u0005\u0010\u0006R\u001c\u0010\u0007\u001a\u0004\u0018\u00010\bX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\t\u0010\n\"\u0004\b\u000b\u0010\fR\u001a\u0010\r\u001a\u00020\bX\u0086.\u00a2\u0006\u000e\n\0\u001a\u0004\b\u000e\u0010\n\"\u0004\b\u000f\u0010\f\u00a8\u0006\u001c"}, d2 = {"Lcom/quavivik/normandy/di/appconfig/AppConfigImpl;", "Lcom/quavivik/hsibusiness/appconfig/IAppConfig;", "()V", "KEY_APP_CONFIG", "", "getKEY_APP_CONFIG", "()Ljava/lang/String;", "mAppConfig", "Lcom/quavivik/hsibusiness/appconfig/AppConfig;", "getMAppConfig", "()Lcom/quavivik/hsibusiness/appconfig/AppConfig;", "setMAppConfig", "(Lcom/quavivik/hsibusiness/appconfig/AppConfig;)V", "mLocalAppConfig", "getMLocalAppConfig", "setMLocalAppConfig", "getAppConfig", "getLatestAppConfig", "initConfig", "", "isSwitchOpen", "", "key", "Lcom/quavivik/hsibusiness/appconfig/AppConfigKey;", "loadFromAsset", "saveAppConfig", "appConfig", "syncConfig", "normandy_qqRelease"})
public final class AppConfigImpl implements AppConfigProvider {
   @Nullable
   private AppConfig mAppConfig;
   @NotNull
   public AppConfig mLocalAppConfig;
   @NotNull
   private final String KEY_APP_CONFIG = "key_app_config";

   public AppConfigImpl() {
      this.initConfig();
   }

   // Lets the sync callback store the fetched config
   public static final void persistAppConfig(AppConfigImpl appConfigImpl, @NotNull AppConfig appConfig) {
      appConfigImpl.saveAppConfig(appConfig);
   }

   @Nullable
   public final AppConfig getMAppConfig() {
      return this.mAppConfig;
   }

   public final void setMAppConfig(@Nullable AppConfig appConfig) {
      this.mAppConfig = appConfig;
   }

   @NotNull
   public final AppConfig getMLocalAppConfig() {
      AppConfig localConfig = this.mLocalAppConfig;
      if (this.mLocalAppConfig == null) {
         Intrinsics.throwUninitializedPropertyAccessException("mLocalAppConfig");
      }

      return localConfig;
   }

   public final void setMLocalAppConfig(@NotNull AppConfig appConfig) {
      Intrinsics.checkNotNullParameter(appConfig, "<set-?>");
      this.mLocalAppConfig = appConfig;
   }

   @NotNull
   public final String getKEY_APP_CONFIG() {
      return this.KEY_APP_CONFIG;
   }

   @Override
   public boolean isSwitchOpen(@NotNull AppConfigKey key) {
      Intrinsics.checkNotNullParameter(key, "key");
      boolean switchOpen;
      if (this.mAppConfig != null) {
         AppConfig appConfig = this.mAppConfig;

         switch(key) {
         case KEY_TAB_DISCOVERY:
            switchOpen = appConfig.isDiscovery();
            break;
         case KEY_TAB_LEAGUE:
            switchOpen = appConfig.isLeague();
            break;
         case KEY_TAB_DISCOVERY_SEARCH:
            switchOpen = appConfig.isDiscoverySearch();
            break;
         case KEY_STUDY_TOOLS:
            switchOpen = appConfig.isStudytool();
            break;
         case KEY_BULB:
            switchOpen = true;
            break;
         case KEY_A6:
            switchOpen = true;
            break;
         case KEY_SHARE:
            switchOpen = appConfig.isSharable();
            break;
         case KEY_GUIDE:
            switchOpen = appConfig.isGuide();
            break;
         case KEY_CHECKIN:
            switchOpen = appConfig.isCheckin();
            break;
         case KEY_SETTING_ABOUT:
            switchOpen = appConfig.isSettingAbout();
            break;
         case KEY_LOCAL_SHOW_WELCOME:
            AppConfig localConfig = this.mLocalAppConfig;
            if (this.mLocalAppConfig == null) {
               Intrinsics.throwUninitializedPropertyAccessException("mLocalAppConfig");
            }

            switchOpen = localConfig.isKey_local_show_welcome();
            break;
         case KEY_LOCAL_LAUNCH_SUBSCRIBE_TAB_DEFAULT_VALUE:
            localConfig = this.mLocalAppConfig;
            if (this.mLocalAppConfig == null) {
               Intrinsics.throwUninitializedPropertyAccessException("mLocalAppConfig");
            }

            switchOpen = localConfig.isKey_local_launch_subscribe_tab_default_value();
            break;
         default:
            switchOpen = true;
         }
      } else {
         switchOpen = true;
      }

      return switchOpen;
   }

   @Override
   public void initConfig() {
      AppConfig appConfig = this.loadFromAsset();
      if (appConfig != null) {
         this.mLocalAppConfig = appConfig;
         this.mAppConfig = this.getLatestAppConfig();
         AppConfig config = this.mAppConfig;
         if (this.mAppConfig != null) {
            if (config != null) {
               int latestVersion = config.getVersion();
               AppConfig localConfig = this.mLocalAppConfig;
               if (this.mLocalAppConfig == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("mLocalAppConfig");
               }

               int localVersion = localConfig.getVersion();
               if (latestVersion == localVersion) {
                  return;
               }
            }
         }

         config = this.mLocalAppConfig;
         if (this.mLocalAppConfig == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mLocalAppConfig");
         }

         this.mAppConfig = config;
      } else {
         throw new RuntimeException("app_config.json read error");
      }
   }

   private final AppConfig loadFromAsset() {
      String appConfigStr = AssetReader2.readAssetText(AppContext.getInstance().getContext(), "app_config.json");
      if (TextUtils.isEmpty((CharSequence)appConfigStr)) {
         ToastUtil.show((CharSequence)"no config app_config.json at assets!");
      }

      JSONHammer jsonHammer = JSONHammer.instance;
      Intrinsics.checkNotNullExpressionValue(appConfigStr, "appConfigStr");
      return jsonHammer.fromJsonString(appConfigStr, AppConfig.class);
   }

   @Override
   public void syncConfig() {
      RemoteConfigFetcher.instance.fetchAppConfig((HSAPICallback)(new HSAPICallback() {
         @Override
         public void onRequestSuccess(AbsRequestData data, int requestCode) {
            this.onRequestSuccess((AppConfigResult)data, requestCode);
         }

         public void onRequestSuccess(@NotNull AppConfigResult data, int requestCode) {
            Intrinsics.checkNotNullParameter(data, "data");
            super.onRequestSuccess((AbsRequestData)data, requestCode);
            if (data.getData() != null) {
               data.getData().setKey_local_show_welcome(AppConfigImpl.this.getMLocalAppConfig().isKey_local_show_welcome());
               data.getData().setKey_local_launch_subscribe_tab_default_value(AppConfigImpl.this.getMLocalAppConfig().isKey_local_launch_subscribe_tab_default_value());
               data.getData().setKey_local_change_listening_page(AppConfigImpl.this.getMLocalAppConfig().isKey_local_change_listening_page());
               data.getData().setShowQuavivikElemnt(AppConfigImpl.this.getMLocalAppConfig().isShowQuavivikElemnt());
               data.getData().setVersion(AppConfigImpl.this.getMLocalAppConfig().getVersion());
               AppConfigImpl appConfigImpl = AppConfigImpl.this;
               AppConfig fetchedConfig = data.getData();
               Intrinsics.checkNotNullExpressionValue(fetchedConfig, "data.data");
               AppConfigImpl.persistAppConfig(appConfigImpl, fetchedConfig);
            }

         }
      }));
   }

   private final void saveAppConfig(AppConfig appConfig) {
      LocalStorage.save(this.KEY_APP_CONFIG, (Serializable)appConfig, false);
   }

   private final AppConfig getLatestAppConfig() {
      return (AppConfig)LocalStorage.get(this.KEY_APP_CONFIG, AppConfig.class, false);
   }

   @Override
   @NotNull
   public AppConfig getAppConfig() {
      AppConfig appConfig = this.mAppConfig;
      if (appConfig == null) {
         Intrinsics.throwNpe();
      }

      return appConfig;
   }
}
