/*
 * Base class for app-wide modules. Each module holds the Application it is attached to and
 * forwards environment and user-agent lookups to the AppContext singleton, so those two lookups
 * work whether or not the module is attached. The package-private attach and detach methods wrap
 * the subclass hooks onAttach and onRelease.
 */
package app.core;

import android.app.Application;
import android.content.Context;

import com.quavivik.framework.env.HJEnvironment;

/**
 * App 模块。
 * <p>
 * APP模块的基类，APP模块提供给 APP 的特征，比如登录、分享等服务。
 * </p>
 *
 * <ul>
 * <li>模块需要通过 {@link AppContext#registerModule(Class, AppModule)} 注册，
 * 注册时调用 {@link #onAttach(Application)}。</li>
 * <li>通过 {@link AppContext#unregisterModule(Class)} 注销，注销时调用 {@link #onRelease()}。</li>
 * </ul>
 */
@Deprecated
public abstract class AppModule {

    /**
     * Application 实例
     */
    private Application application;

    /**
     * 获取 Application
     */
    public Application getApplication() {
        return application;
    }

    /**
     * 获取 Context
     */
    public Context getContext() {
        // Returns null before attach and after detach, because application is only set between
        // those two calls.
        return application == null ? null : application.getApplicationContext();
    }

    /**
     * 获取App的环境信息。
     */
    public HJEnvironment getEnvironment() {
        return AppContext.getInstance().getEnvironment();
    }

    /**
     * 获取App的UserAgent的信息。
     */
    public String getUserAgent() {
        return AppContext.getInstance().getUserAgent();
    }


    /**
     * 重写此方法完成模块初始化工作，在注册模块时执行。
     * @param app  这个模块挂接的 {@link Application} 实例
     */
    protected abstract void onAttach(Application app);

    /**
     * 重写此方法完成模块的清理工作，在注销模块时执行。
     */
    protected abstract void onRelease();

    /**
     * 将此模块挂接到指定的运行时配置中。
     * @param app 运行时环境信息
     */
    final void attach(AppContext app) {
        // Stored before the hook runs, so onAttach can already use getApplication and getContext
        // as well as its argument.
        this.application = app.getApplication();
        this.onAttach(application);
    }

    /**
     * 将此模块从指定的运行时环境中解挂。
     */
    final void detach() {
        // The hook runs before the field is cleared, so onRelease can still reach the application
        // during cleanup.
        this.onRelease();
        this.application = null;
    }

}
