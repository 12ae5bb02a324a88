/*
 * Singleton that holds the app's version, name, token, environment and registered modules. It can
 * touch the Application only after init or setApplication has stored it. init also listens for
 * environment-change broadcasts, which update mode and environment and notify the listener, and it
 * primes the channel cache off the call. Environment, mode and User-Agent are read lazily on first
 * use and then cached. getHeaders combines the stored token, the persisted device id from AppInfo2
 * and that cached User-Agent, so getContext, getDeviceId and getUserAgent all fail before the
 * Application is stored.
 */
package app.core;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.quavivik.framework.env.HJEnvironment;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * App 配置的数据管理器。
 * <p>
 * 具体的功能有：
 * <ul>
 * <li>存储和管理App的version,name等配置</li>
 * <li>管理App的环境信息</li>
 * <li>保存并提供Token</li>
 * <li>创建设备的描述信息</li>
 * <li>构建标准的HTTP请求header</li>
 * </ul>
 * <p>
 * APP模块开发请先定义module class，参见 {@link AppModule}。
 *
 * <p>单例模式。
 *
 */
public final class AppContext {

    /**
     * 默认的Http请求的header中的 <i>Access-Token</i> 字段名称
     */
    public final static String HEADER_ACCESS_TOKEN = "Access-Token";

    /**
     * 默认的Http请求的header中的 <i>Device-Id</i> 字段名称
     */
    public final static String HEADER_DEVICE_ID = "Device-Id";

    /**
     * 默认的Http请求的header中的 <i>User-Agent</i> 字段名称
     */
    public final static String HEADER_USER_AGENT = "User-Agent";

    /**
     * 初始化码
     */
    private static final int INIT_CODE = 23;

    /**
     * 单例模式，静态实例。
     */
    private static AppContext instance = null;

    private static final String TAG = AppContext.class.getSimpleName();

    /**
     * Set to true at the start of init and never reset. setApplication alone leaves it false.
     */
    private boolean initialized;

    /**
     * Application 实例， 生命周期是整个APP的生命周期。
     */
    private Application application;


    /**
     * App 版本的名称， 如1.0.0
     */
    private String appVersion = "1.0.0";

    /**
     * App 的名称。
     */
    private String appName = "exampleapp";

    /**
     * App 的 User-Agent
     */
    private String userAgent;

    /**
     * App 的 Access Token
     */
    private String accessToken;

    /**
     * 刷新Token的服务器时间，此处应该保存时刻。
     */
    private long timestamp;

    /**
     * App 的环境。
     */
    private HJEnvironment environment;

    /**
     * App 的模式。
     */
    private HJEnvironment.Mode mode;


    /**
     * 已注册的模块列表。
     *
     * <p>
     * 以注册类名的 hashCode 做为key。
     */
    private Map<Integer, AppModule> modules = new LinkedHashMap<Integer, AppModule>();

    /**
     * 环境变更事件监听器。
     */
    private EnvironmentListener environmentListener;

    /**
     * 用于 App 环境发生变化时运行中的 APP 进行状态感知。
     */
    private BroadcastReceiver envReceiver = new BroadcastReceiver() {

        // Acts only on the env_changed action aimed at this app's own package. The mode is taken
        // from every such broadcast, but the environment and the listener change only when the
        // sent code differs from the current one.
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.quavivik.appmanager.env_changed".equals(intent.getAction())) {
                String packageName = intent.getStringExtra("package_name");
                // A broadcast without env_code or mode extras is read as the release environment
                // and non-dev mode.
                int code = intent.getIntExtra("env_code", HJEnvironment.ENV_RELEASE.getCode());
                int mde = intent.getIntExtra("mode", HJEnvironment.Mode.MODE_NON_DEV.getCode());

                // Broadcasts for other packages are ignored. application is already set here,
                // because init stores it before registering this receiver.
                if(application.getPackageName().equals(packageName)){
                    // The mode is replaced on every matching broadcast, even when the environment
                    // code has not changed.
                    mode = HJEnvironment.Mode.valueOf(mde);
                    // getEnvironment loads the environment first if it was never read. If the
                    // current code equals the sent code, nothing else happens and the listener is
                    // not called.
                    if (getEnvironment().getCode() != code) {
                        environment = HJEnvironment.valueOf(code);
                        if (environmentListener != null) {
                            environmentListener.onEnvironmentChanged(packageName, environment);
                        }
                    }
                }
            }
        }
    };

    /**
     * 构造器，私有化。
     */
    private AppContext() {
    }

    /**
     * 获取默认实例。
     *
     * @return 默认实例
     */
    public static AppContext getInstance() {
        // Double-checked locking: once created, the first check skips the lock. The second check
        // stops two threads that both saw null from each building an instance.
        if (instance == null) {
            synchronized (AppContext.class) {
                if (instance == null) {
                    instance = new AppContext();
                }
            }
        }
        return instance;
    }


    /**
     * 初始化AppConfig
     * @param context 上下文{@link Application}
     * @param versionName  版本名称
     * @param channel 渠道名称
     */
    public void init(final Application context, String versionName, String channel){

        // Set first, so it reads true even if a later step in init throws.
        initialized = true;

        this.application = context;
        // The channel argument becomes appName, which buildUserAgent later writes into the
        // app-name field of the User-Agent.
        this.appVersion  = versionName;
        this.appName     = channel;

        // Registered on the Application, so the receiver lasts as long as the process. Each call
        // to init adds another registration.
        application.registerReceiver(envReceiver, new IntentFilter("com.quavivik.appmanager.env_changed"));

        // Fills AppUtils' cached channel through AsyncTaskRunner. getChannel reads the manifest
        // itself if this task has not finished yet.
        AsyncTaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                AppUtils.initialize(application, INIT_CODE);
            }
        });

    }


    /**
     * 此初始化是否完成。
     * @return 指定的初始化工作是否完成。
     */
    public boolean isInitialized() {
        return initialized;
    }


    /**
     * 设置这个app的{@link Application}对象。
     * @param app  这个 app 的{@link Application}对象
     *
     */
    public AppContext setApplication(Application app){
        // Stores the Application without the receiver or channel setup that init does, and leaves
        // isInitialized false. Returns this for chaining.
        this.application = app;
        return this;
    }

    /**
     * 设置app版本。
     *
     * @param version   版本名称
     *
     */
    public AppContext setAppVersion(String version){
        // A version set after getUserAgent has run does not reach the User-Agent, which is built
        // only once.
        this.appVersion = version;
        return this;
    }

    /**
     * 设置这个app的名称。
     *
     * @param appName 名称
     */
    public AppContext setAppName(String appName){
        // Like the version, a name set after the first getUserAgent call does not reach the cached
        // User-Agent.
        this.appName = appName;
        return this;
    }

    /**
     * 设置刷新token的时刻。
     *
     * @param time  时间戳
     */
    public void setTimestamp(long time){
    	this.timestamp = time;
    }

    /**
     * 设置access token。
     *
     * @param token  access token
     */
    public void setAccessToken(String token){
    	// The token reaches the Access-Token header in getHeaders, but not the cached User-Agent,
    	// which getUserAgent builds with an empty token.
    	this.accessToken = token;
    }

    /**
     * 获取刷新token的时刻（时间戳）。
     *
     * @return long  刷新token的时刻
     */
    public long getTimestamp(){
    	return timestamp;
    }


    /**
     * 获取这个 app 的access token。
     *
     * @return String  这个 app 的 access token
     */
    public String getAccessToken(){
        return accessToken;
    }

    /**
     * 取本机的设备 ID。
     *
     * @return 设备 ID
     */
    public String getDeviceId() {
        // AppInfo2 keeps the id in preferences after first creating it, so repeated calls return
        // the same value.
        return AppInfo2.getDeviceId(application);
    }

    /**
     * 取标准的 HTTP 请求 header：access token、设备 ID 和 User-Agent。
     *
     * @return 标准HTTP请求Header集合
     */
    public Map<String, String> getHeaders() {
        // Needs the Application, because both the device id and the User-Agent read it. A null
        // token is stored in the map as a null value.
        return createHeaders(accessToken, getDeviceId(), getUserAgent());
    }

    public String getAppVersion(){
        return appVersion;
    }

    public String getAppName(){
        return appName;
    }


    /**
     * 根据key-value创建headers，方便向server发起请求。
     *
     * <ul>
     * <li><i>Access-Token</i> : accessToken</li>
     * <li><i>Device-Id</i> : deviceId</li>
     * <li><i>User-Agent</i> : userAgent</li>
     * </ul>
     *
     * @return Map<String, String> 标准HTTP请求Header集合。
     */
    public Map<String,String> createHeaders(String accessToken, String deviceId, String userAgent){
        // Builds a new HashMap on each call, so callers can add their own headers without
        // affecting other callers. Null arguments stay as null values under their keys.
        Map<String,String> headers = new HashMap<String,String>();
        headers.put(HEADER_ACCESS_TOKEN, accessToken);
        headers.put(HEADER_DEVICE_ID, deviceId);
        headers.put(HEADER_USER_AGENT, userAgent);
        return headers;
    }

    /**
     * 注册App的环境变更监听器。
     *
     * @param listener  App环境变更监听器，为 null 时忽略
     */
    public void setEnvironmentListener2(EnvironmentListener listener){
        // A null listener is ignored, so this method cannot clear the listener. Only
        // clearEnvironmentListener does that.
        if (listener != null) {
            this.environmentListener = listener;
        }
    }

    /**
     * 注册App的环境变更监听器。
     *
     * @param listener  App环境变更监听器
     * @deprecated 请使用{@link #setEnvironmentListener2(EnvironmentListener)}
     */
    @Deprecated
    public void setEnvironmentListener(EnvironmentListener listener){
        setEnvironmentListener2(listener);
    }

    /**
     * 清除App的环境变更监听器。
     *
     * @param listener  App环境变更监听器
     * @deprecated 没有实际意义
     */
    @Deprecated
    public void clearEnvironmentListener(EnvironmentListener listener) {
        // Clears whatever listener is set, whatever argument is passed.
        this.environmentListener = null;
    }

    /**
     * 取 Application 实例。
     *
     * @return Application 实例
     */
    public Application getApplication() {
        return application;
    }

    /**
     * 取 ApplicationContext 实例。
     *
     * @return ApplicationContext 实例
     */
    public Context getContext() {
        // Throws if neither init nor setApplication has stored the Application.
        return application.getApplicationContext();
    }

    /**
     * 取 App 的模式信息。
     *
     * @return App模式信息
     */
    public HJEnvironment.Mode getMode() {
        // Read once from HJEnvironment and then cached. After that, only the env_changed receiver
        // replaces it.
        if (mode == null) {
            mode = HJEnvironment.getMode(application);
        }
        return mode;
    }

    /**
     * 取 App 的环境信息。
     *
     * @return App 环境信息
     */
    public HJEnvironment getEnvironment() {
        // Read once and then cached. Later changes come only from setEnvironment2 or the receiver,
        // and neither one reads HJEnvironment again.
        if (environment == null) {
            environment = HJEnvironment.getEnvCode(application);
        }
        return environment;
    }

    /**
     * 强制重新读取环境配置并刷新信息。
     *
     * @param force true 强制从环境中读取值并覆盖掉本地的值
     * @return 当前的 App 环境
     *
     * @deprecated 请使用 {@link #getEnvironment()}
     */
    @Deprecated
    public HJEnvironment refreshEnvironment(boolean force) {

        // With force false, this returns the cached field as it is. That can be null if
        // getEnvironment was never called.
        if(force){
            environment = HJEnvironment.getEnvCode(application);
        }
        return environment;
    }

    /**
     * 设置当前环境。
     *
     * @param env 环境
     * @deprecated 请使用 {@link #setEnvironment2(HJEnvironment)}
     */
    @Deprecated
    public void setEnvironment(HJEnvironment env) {
        setEnvironment2(env);
    }

    /**
     * 设置当前环境。
     *
     * @param env 环境
     */
    public void setEnvironment2(HJEnvironment env) {
        // A null or unchanged environment does nothing, so the listener hears only real changes,
        // with this app's package name.
        if (env != null && this.environment != env) {
            environment = env;
            if (environmentListener != null) {
                environmentListener.onEnvironmentChanged(application.getPackageName(), environment);
            }
        }
    }

    /**
     * 注册模块。
     *
     * @param tag 以此为KEY
     * @param module 模块实例
     * @param <T> 注册类是 AppModule
     */
    public <T extends AppModule> void registerModule(Class<T> tag, T module) {
        // The module is attached to this context before it is stored under the hash of its class
        // name. Registering the same class again replaces the earlier entry in the map.
        module.attach(this);
        modules.put(tag.getName().hashCode(), module);
    }

    /**
     * 注销模块。
     *
     * @param tag 注册模块时使用的 tag
     * @param <T> 清除模块的类型
     */
    public <T extends AppModule> void unregisterModule(Class<T> tag) {
        // Removes by the same key that registerModule used. For a class that was never registered,
        // remove returns null and nothing is detached.
        AppModule module = modules.remove(tag.getName().hashCode());
        if (module != null) {
            module.detach();
        }
    }

    /**
     * 取默认的 User-Agent。
     *
     * @return 默认的 User-Agent
     */
    public String getUserAgent() {
        // Built once with an empty access token, then cached. Later version, name or token changes
        // do not appear until setUserAgent replaces the value.
        if (userAgent == null) {
            userAgent = buildUserAgent(application, appVersion, appName, "");
        }
        return userAgent;
    }

    /**
     * 设置 User-Agent 信息。
     *
     * @param userAgent User-Agent
     */
    public AppContext setUserAgent(String userAgent) {
        this.userAgent = userAgent;
        return this;
    }

    /**
     * 构建标准的 HTTP Header 的 'User-Agent' 内容，字段进行 URL-Encode 编码。
     *
     * <p>
     * 请参见 {@link #buildUserAgent(Context, String, String, String, boolean)}
     *
     * @param context 上下文
     * @param appVersion 当前 App 的版本名字
     * @param appName channel
     * @param accessToken access_token
     * @return 标准的 User-Agent 内容。
     */
    public static String buildUserAgent(Context context, String appVersion, String appName, String accessToken) {
        // Always passes encode true, so every field is URL-encoded.
        return buildUserAgent(context, appVersion, appName, accessToken, true);
    }

    /**
     * 构建标准的 HTTP Header 的 'User-Agent' 内容。
     *
     * 字段的格式：HJApp <i>[app version]/android/[sys version]/[channel]/[model]
     * /[package name]/[version code]/[app name]/[access_token]</i>
     * <ul>
     * <li>[sysVersion] 请参考 {@link DeviceInfo2#getOsVersion()}</li>
     * <li>[channel] 请参考 {@link AppUtils#getChannel(Context)}</li>
     * <li>[model] 请参考 {@link DeviceInfo2#getModel()}</li>
     * <li>[package name] 应用的包名</li>
     * <li>[versionCode] 参考 {@link DeviceInfo2#getAppVer(Context)} 和 {@link DeviceInfo2#getAppVerCode(Context)}，格式为 ver.code</li>
     * <li>[access_token] access_token</li>
     * </ul>
     *
     * @param context 上下文
     * @param appVersion 当前 App 的版本名字
     * @param appName channel
     * @param accessToken access_token
     * @param encode 是否对字段进行 URL-Encode 编码
     * @return 标准的 User-Agent 内容。
     */
    public static String buildUserAgent(Context context, String appVersion, String appName, String accessToken, boolean encode){
        // Each field is encoded on its own, so a slash inside a value cannot add a segment. For
        // example, appVersion "1.0.0" gives "HJApp 1.0.0", which Uri.encode turns into
        // "HJApp%201.0.0".
        String ver = "HJApp " + appVersion; // app version
        String type = "/android"; // 平台
        String sysVersion = DeviceInfo2.getOsVersion(); // sys version
        String model = DeviceInfo2.getModel(); // 设备的型号名称
        // This is the manifest channel from AppUtils, separate from the appName argument, which
        // takes its own field near the end.
        String channel = AppUtils.getChannel(context);
        // Joins the version name and code with a dot. For example, name 2.3 and code 45 give
        // "2.3.45".
        String buildVer = DeviceInfo2.getAppVer(context) + "." + DeviceInfo2.getAppVerCode(context);
        String packageName = context.getPackageName(); // 包名

        // Fields are joined by "/" in this order: version, android, OS version, channel, model,
        // package, build version, app name, token. Only the "/android" literal is appended without
        // encoding.
        StringBuffer userAgent = new StringBuffer()
                .append(encode ? Uri.encode(ver) : ver)
                .append(type)
                .append("/").append(encode ? Uri.encode(sysVersion) : sysVersion)
                .append("/").append(encode ? Uri.encode(channel) : channel)
                .append("/").append(encode ? Uri.encode(model) : model)
                .append("/").append(encode ? Uri.encode(packageName) : packageName)
                .append("/").append(encode ? Uri.encode(buildVer) : buildVer)
                .append("/").append(encode ? Uri.encode(appName) : appName)
                .append("/").append(encode ? Uri.encode(accessToken) : accessToken);

        return userAgent.toString();
    }
}
