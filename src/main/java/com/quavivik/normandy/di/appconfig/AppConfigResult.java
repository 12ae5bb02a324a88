package com.quavivik.normandy.di.appconfig;

import com.quavivik.hsbase.api.apimodel.BaseRequestSingleData;
import com.quavivik.hsibusiness.appconfig.AppConfig;

/**
 * The server's answer with the app config: "data" holds the config.
 */
public class AppConfigResult extends BaseRequestSingleData<AppConfig> {
}
