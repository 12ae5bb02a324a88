package app.core;

import android.content.Context;

/**
 * 初始化运行时环境参数
 */
public final class RunTimeInjector {
    public static RunTimeInjector instance = null;
    static {
        new RunTimeInjector();
    }

    /**
     * Initializes AppContext with the application, API version and channel name, then initializes
     * DeviceInfo4 with the application.
     */
    public final void inject(RunTimeInfo ihsRunTime) {
        AppContext.getInstance().init(ihsRunTime.getApplication(), ihsRunTime.getApiVersion(), ihsRunTime.getChannelName());
        DeviceInfo4.getInstance().init((Context)ihsRunTime.getApplication());
    }

    private RunTimeInjector() {
        instance = this;
    }
}
