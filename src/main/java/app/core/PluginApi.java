package app.core;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import cn.jiguang.c.b.a;

import java.lang.reflect.Method;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * SDK对外接口
 */
public class PluginApi
{
	private static final String[] strings;
	private static boolean initialized;

	static
	{
		// 字符串以循环异或密钥编码，此处解码
		String[] encoded = {
			"", "", "", "", "", "", "",
			"", "", "", "", "", "", "",
			"", "", "", "", "", "", "",
			"", "", "", "", "", "", ""
		};
		String[] decoded = new String[28];
		for (int n = 0; n < encoded.length; n++)
		{
			char[] chars = encoded[n].toCharArray();
			for (int i = 0; i < chars.length; i++)
			{
				int key;
				switch (i % 5)
				{
					case 0:
						key = 17;
						break;
					case 1:
						key = 88;
						break;
					case 2:
						key = 36;
						break;
					case 3:
						key = 70;
						break;
					default:
						key = 41;
						break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			decoded[n] = new String(chars).intern();
		}
		strings = decoded;
		initialized = false;
	}

	/**
	 * 获取设备信息
	 * 
	 * @param context 上下文
	 * @return 设备信息
	 */
	public static String getDeviceInfo(Context context)
	{
		if (ActionConstants.checkContext(context) == false)
			return "";
		return JsonBuilder.buildDeviceInfo(context);
	}
	
	/**
	 * 按名称登记组件类名
	 * @param name 名称
	 * @param componentClass 组件类
	 */
	public static void registerComponent(String name, Class<? extends ServiceComponent> componentClass)
	{
		ComponentRegistry.register(name, componentClass.getName());
	}
	
	/**
	 * 发送二进制数据
	 * 
	 * @param context 上下文
	 * @param plugin 目标插件的key（地址）
	 * @param catagory 目标插件的类型
	 * @param data 二进制数据
	 */
	public static void sendBinary(Context context, String plugin, int catagory, byte[] data)
	{
		if (initialize(context, false) == false)
			return;
		Bundle bundle = new Bundle();
		bundle.putString(strings[0], plugin);
		bundle.putByteArray(strings[2], data);
		bundle.putInt(strings[4], catagory);
		ServiceChecker.getInstance().dispatch(context, strings[3], bundle);
	}
	/**
	 * 发送二进制消息
	 * 
	 * @param context 上下文
	 * @param plugin 插件名称
	 * @param catagory 消息类型
	 * @param data 消息内容
	 */
	public static void postBinary(Context context, String plugin, int catagory, byte[] data)
	{
		if (initialize(context, false) == false)
			return;
		Bundle bundle = new Bundle();
		bundle.putString(strings[0], plugin);
		bundle.putByteArray(strings[2], data);
		bundle.putInt(strings[5], catagory);
		ServiceChecker.getInstance().dispatch(context, strings[6], bundle);
	}
	/**
	 * 获取版本号
	 * 
	 * @return 版本号
	 */
	public static String getVersion()
    {
    	return ActionConstants.version;
    }
    /**
     * 发送消息
     * 
     * @param context 上下文
     * @param plugin 目标插件的key（地址）
 	 * @param message 消息数据
 	 * @param onLine 为true时使用在线动作
     */
    public static void sendMessage(Context context, String plugin, Bundle message, boolean onLine)
    {
    	if (initialize(context, false) == false)
			return;
		message.putString(strings[0], plugin);
		String action = onLine ? strings[13] : strings[11];
		ServiceChecker.getInstance().dispatch(context, action, message);
    }
    /**
     * 保存JSON数据
     * 
     * @param context 上下文
     * @param data 消息内容,可以是JSONObject也可以是JSONArray,其他类型被忽略
 	 * @param sid 消息标识
     */
    public static boolean sendJson(Context context, Object data, String sid)
    {
		if (!ActionConstants.checkContext(context))
			return false;
		if(data!=null)
        {
        	if (data instanceof JSONObject)
        	{
        		FileStore2.writeJson(context, (JSONObject) data, sid);
        	} 
        	else
        		if(data instanceof JSONArray)
        	{
        		FileStore2.writeJson(context, (JSONArray) data, sid);
        	}
        }
    	return true;
    }

	/**
     * 发送Bundle数据
     * 
     * @param context 上下文
     * @param plugin 目标插件的key（地址）
 	 * @param bundle 数据
     */
    public static void sendBundle(Context context, String plugin, Bundle bundle)
    {
		if (ActionConstants.checkContext(context) == false)
			return;
		bundle.putString(strings[0], plugin);
		ServiceChecker.getInstance().dispatch(context, strings[1], bundle);
    }
    
    /**
     * 设置回调，为空时忽略
     * 
     * @param callback 回调接口实现类
     */
    public static void setCallback(ContextHandler callback)
    {
    	if (callback != null)
    		AbstractHandler.contextHandler = callback;
    }
	public static boolean isReady()
	{
		return Clock.isReady();
	}
    
    /**
     * 发送事件
     * 
     * @param context 上下文
     * @param plugin 事件名称
 	 * @param message 事件内容
     */
    public static void sendEvent(Context context, String plugin, Bundle message)
    {
		if (initialize(context, false) == false)
			return;
		message.putString(strings[0], plugin);
		ServiceChecker.getInstance().dispatch(context, strings[10], message);
    }
    
    /**
     * 获取设备ID，未初始化时返回空串
     */
    public static String getDeviceId()
    {
    	if (initialized)
    		return Clock.readDeviceId();
		return "";
    }
    /**
     * 获取同步时间，未初始化时返回0
     */
    public static long getLastSyncTime()
    {
    	if (initialized)
    		return Clock.getSyncTime();
    	return 0;
    }
    
    public static long getReportTime()
    {
    	if (initialized)
    		return Clock.getReportTime();
    	return 0;
    }
	public static IBinder getRemoteService(String authority, String host)
	{
		if (ActionConstants.remoteService != null)
		{
			try
			{
				return ActionConstants.remoteService.getService(authority, host);
			} 
			catch (RemoteException e)
			{
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
     * 存在远程服务或未要求远程服务时可用
     * 
     * @return true，可使用
     */
	public static boolean isAvailable()
	{
		return ActionConstants.remoteService != null ? true : (!ActionConstants.remoteFallback);
	}
	
    public static boolean isEnabled() {
    	return Clock.enabled;
	}
    
    /**
     * 抓取指定地址内容
     * 
     * @param context 上下文
     * @param url 待抓取地址
     * @return 上下文无效时返回空串，请求失败时返回null
     * */
    public static String fetchUrl(Context context, String url) 
    {
		if (ActionConstants.checkContext(context) == false)
			return "";
    	// 下载文件
    	String key = FileStore2.encodeUrl(url);
		CacheEntry entry = HttpUtil2.getResponse(null, key);
		if (entry == null || entry.getStatusCode() != 200)
    		return null;
    	return entry.getUrl();
    }
    
    /**
	 * 设置是否开启Debug模式
	 */
	public static void setDebug(boolean debug) {
		ActionConstants.debug = debug;
	}
	
	public static boolean isDebug() {
		return ActionConstants.debug;
	}
	
	public static boolean isSupported()
	{
		return true;
	}
	
	public static int getVersionCode()
	{
		return 110;
	}
    
    /**
	 * 根据SDK版本来决定是否使用该方法
	 */
	public static void requestPermissions(Context context)
	{
		if (context == null)
		{
			LogFacade.logWarn(strings[7], strings[20]);
			return;
		}
		
		if (!(context instanceof Activity))
		{
			LogFacade.logWarn(strings[7], strings[23]);
			return;
		}
		
		if (Build.VERSION.SDK_INT >= 23)
		{
			Class<?> clazz = null;
			Method dpMethod = null;
			String[] permissions = {
				strings[17],
				strings[15],
				strings[18],
				strings[16]
			};
			LogFacade.logVerbose(strings[7], strings[21] + permissions);
			try
			{
				clazz = Class.forName(strings[14]);
				dpMethod = clazz.getDeclaredMethod(strings[19], String[].class, Integer.TYPE);
				dpMethod.invoke(context, permissions, 1);
			}
			catch (Exception e)
			{
				LogFacade.logWarn(strings[7], strings[22] + e.getMessage());
			}
		}
	}
	public static void flush(Context context)
	{
		if (ActionConstants.checkContext(context) == false)
			return;
		BrowserSession.getInstance().endSession(context);
	}
    
    /**
     * 注册页面
     * 
     * @param context 上下文
     * @param view 页面名称
     */
    public static void register(Context context, String view)
    {
		if (ActionConstants.checkContext(context) == false)
			return;
    	PageTimer.getInstance().startTrackingNamed(context, view);
    }
    
    /**
     * 取消注册页面
     * 
     * @param context 上下文
     * @param view 页面名称
     */
    public static void unregister(Context context, String view)
    {
		if (ActionConstants.checkContext(context) == false)
			return;
    	PageTimer.getInstance().stopTracking(context, view);
    }
    
    /**
     * 获取渠道
     * 
     * @param context 上下文
     */
    public static String getChannel(Context context)
    {
    	if (initialize(context, false) == false)
			return "";
    	return Clock.readChannel();
    }

	public static void reportEvent(Context context)
	{
		if (initialize(context, true) == false)
			return;
		LogFacade.logDebug(strings[7], strings[12]);
		Bundle bundle = new Bundle();
		ServiceChecker.getInstance().dispatch(context, strings[11], bundle);
	}

	/**
	 * @param context 上下文
	 */
	public static boolean isMainProcess(Context context)
	{
		if (initialize(context, false) == false)
			return false;
		return a.a == Clock.getNetworkType(context);
	}
	
	/**
	 * 首次传入有效上下文时标记为已初始化
	 * 
	 * @param context 上下文
	 * @param flag 未使用
	 * @return 是否已初始化
	 */
	public static boolean initialize(Context context, boolean flag)
	{
		if (initialized)
			return true;
		if (context == null)
		{
			LogFacade.logWarn(strings[7], strings[25]);
			return false;
		}
		if (ActionConstants.checkContext(context) == false)
		{
			LogFacade.logWarn(strings[7], strings[24]);
			return false;
		}
		initialized = true;
		return true;
	}
	
	/**
	 * 手动设置服务地址
	 * 
	 * @param host
	 * @param port
	 */
	public static void setServerAddress(String host, int port)
	{
		LogFacade.logDebug(strings[7], strings[8] + host + strings[9] + port);
		Clock.serverHost = host;
		Clock.serverPort = port;
	}
	
	public static void setLogLevel(int level)
	{
		MessageSender.setLevel(level);
	}

	public static long getTimestamp()
	{
		if (initialized == false)
		{
			return System.currentTimeMillis() / 1000L;
		}
		return Clock.nowSeconds();
	}

	public static void setLogEnabled(boolean bool)
	{
		ActionConstants.logEnabled = bool;
	}

	public static void setEnabledFlag(boolean enabled)
	{
		Clock.enabled = enabled;
	}

	public static boolean isRegistered()
	{
		return CacheManager2.isActive();
	}

	public static void setEnabled(Context context, boolean enabled)
	{
		LogFacade.logDebug(strings[7], strings[27]);
		if (ActionConstants.checkContext(context) == false)
		{
			return;
		}
		PrefsProxy.putBoolean(context, strings[26], enabled);
	}

	public static boolean isConnected()
	{
		return initialized == false ? false : Clock.isOnline();
	}

	public static int getStatus()
	{
		return initialized == false ? 0 : Clock.readStatus();
	}
	
	public static String getToken()
	{
		return initialized == false ? null : Clock.readToken();
	}

	public static void startService(Context context)
	{
    	if (ActionConstants.checkContext(context) == false)
			return;
		
    	BrowserSession.getInstance().startSession(context);
	}

	public static void pause(Context context)
	{
		if (ActionConstants.checkContext(context) == false)
			return;
		if (PageConfig.enabled)
    		PageTimer.getInstance().pauseTracking(context);
	}
	
	public static void resume(Context context)
	{
		if (ActionConstants.checkContext(context) == false)
			return;
		if (PageConfig.enabled)
    		PageTimer.getInstance().startTracking(context);
	}
	
	/**
	 * @param context 上下文
	 */
	public static void reset(Context context)
	{
		if (ActionConstants.checkContext(context) == false)
			return;
    	PageTimer.getInstance().resumeTracking(context);
	}
}
