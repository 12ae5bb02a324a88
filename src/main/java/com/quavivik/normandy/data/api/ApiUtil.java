/*
 * Chooses server base URLs from the environment reported by UserAgentProvider: alpha maps to the
 * QA hosts, beta to the YZ hosts and release to production. For most production URLs, the protocol
 * set with setProtocol also picks HTTPS or HTTP, and it defaults to HTTPS. It also loads a table
 * of status codes from an asset JSON file on a background task and serves lookups from it, so
 * getStatusCode returns StatusCode.NULL until that load has finished. The remaining helpers return
 * the user token, test for the success code and add a timestamp to alpha URLs.
 */
package com.quavivik.normandy.data.api;

import android.content.Context;
import android.content.res.AssetManager;

import com.quavivik.android.common.apiframework.BaseAPI;
import com.quavivik.framework.env.HJEnvironment;
import com.quavivik.normandy.data.apimodel.StatusCode;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import app.core.AccountManager3;
import app.core.ApiCache;
import app.core.ApiStatusMonitor;
import o.JsonParser;
import app.core.ListUtils;
import o.StreamUtils;
import o.TaskExecutor;
import o.TypeToken;
import o.UserAgentProvider;

import org.apache.commons.io.IOUtils;

public class ApiUtil {
	private static final String PROD_HTTPS_GROUP_URL = "https://group.service.example";
	private static final String PROD_HTTPS_PASS_URL = "https://pass.service.example/v1.1";
	private static final String PROD_HTTPS_STUDY_URL = "https://study.service.example/";
	private static final String PROD_HTTPS_IMAGE_UPLOAD_URL = "https://st.portal.example/outapi/upImgHandler.ashx";
	private static final String PROD_HTTPS_AUDIO_UPLOAD_URL = "https://st.portal.example/outapi/upAudioHandler.ashx";
	private static final String PROD_HTTPS_UNION_URL = "https://union.service.example";
	private static final String PROD_HTTPS_SITE_CONTENT_URL = "https://api.site.portal.example/mobile/appcontent.ashx";

	private static final String PROD_HTTP_GROUP_URL = "http://group.service.example";
	private static final String PROD_HTTP_PASS_URL = "http://pass.service.example/v1.1"; // http类型的url
	private static final String ST2_AUDIO_UPLOAD_URL = "http://st2.portal.example/outapi/upAudioHandler.ashx"; // 测试环境上传音频地址
	private static final String PROD_HTTP_IMAGE_UPLOAD_URL = "http://st.portal.example/outapi/upImgHandler.ashx"; // 上传图片转接接口
	private static final String PROD_HTTP_AUDIO_UPLOAD_URL = "http://st.portal.example/outapi/upAudioHandler.ashx"; // 上传音频转接接口
	private static final String PROD_HTTP_UNION_URL = "http://union.service.example";
	private static final String PROD_HTTP_SITE_CONTENT_URL = "http://api.site.portal.example/mobile/appcontent.ashx";

	public static final String MALL_URL = "http://ms.portal.example/st/mall/";
	
	/**
	 * 测试地址
	 */
	private static final String QA_GROUP_URL = "http://qa.group.service.example"; // qa
	private static final String QA_PASS_URL = "http://qapass.service.example/v1.1";

	private static final String QA_STUDY_URL = "http://qa.study.service.example/";
	private static final String QA_IMAGE_UPLOAD_URL = "http://qa.st.portal.example/outapi/upImgHandler.ashx"; // 测试环境上传图片转接接口
	
	public static final String QA_MALL_URL = "http://qa.ms.portal.example/st/mall/";
	
	private static final String QA_UNION_URL = "http://qa.union.service.example";

	/**
	 * 预发布地址
	 */
	private static final String YZ_PASS_URL = "http://yz.pass.service.example/v1.1";
	private static final String YZ_GROUP_URL = "http://yz.group.service.example";
	private static final String YZ_STUDY_URL = "http://yz.study.service.example/";
	private static final String YZ_AUDIO_UPLOAD_URL = "http://yz.st.portal.example/outapi/upAudioHandler.ashx"; // 预发布环境上传音频地址
	private static final String YZ_IMAGE_UPLOAD_URL = "http://yz.st.portal.example/outapi/upImgHandler.ashx"; // 预发布环境上传图片地址
	private static final String YZ_UNION_URL = "http://yz.union.service.example";
	
	//预发布mall
	public static final String YZ_MALL_URL = "http://yz.ms.portal.example/st/mall/";

	/**
	 * Only getUnionUrl and getStudyUrl write this field, and each reads it straight back. The
	 * other getters ask UserAgentProvider directly each time.
	 */
	private static HJEnvironment currentEnvironment;

	/**
	 * Filled on the TaskExecutor thread by loadStatusCodes and read by getStatusCode. If the file
	 * has two entries with the same code, the later one replaces the earlier.
	 */
	private static HashMap<Integer, StatusCode> statusCodes = new HashMap<Integer, StatusCode>();
	/**
	 * Read only by the production branches of the union, group, pass, image and audio getters, and
	 * by getSiteContentUrl in every environment. Study and mall URLs ignore it.
	 */
	private static NetProtocal protocol = NetProtocal.HTTPS;

	/**
	 * 从asset中加载状态码，并设置BaseAPI的状态监听和缓存
	 */
	public static void loadStatusCodes(Context context, final String fileName, final ApiStatusMonitor monitor, final ApiCache cache) {
		// The AssetManager is fetched on the calling thread, so the background task holds only it
		// and not the Context.
		final AssetManager assets = context.getAssets();
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				InputStream input = null;
				try {
					input = assets.open(fileName);
					String json = StreamUtils.readString(input);

					ArrayList<StatusCode> codes = (ArrayList<StatusCode>) JsonParser.fromJson(json, new TypeToken<ArrayList<StatusCode>>() {
					}.getType());
					// A parsed list that is empty leaves the map unchanged, so every lookup then
					// falls back to StatusCode.NULL.
					if (!ListUtils.isEmpty(codes)) {
						for (StatusCode code : codes) {
							statusCodes.put(code.getCode(), code);
						}
					}

				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// If assets.open throws, input is still null, and closeQuietly ignores a null
					// stream.
					IOUtils.closeQuietly(input);
				}
			}
		});
		// These run at once on the calling thread, so BaseAPI gets its monitor and cache before
		// the status codes may have finished loading.
		BaseAPI.setStatusMonitor(monitor);
		BaseAPI.setApiCache(cache);
	}

	/**
	 * 根据status获取对应的状态码
	 */
	public static StatusCode getStatusCode(int code) {
		// An unknown code, or any lookup made before the background load ends, returns the
		// StatusCode.NULL object instead of null, so callers need no null check.
		StatusCode statusCode = statusCodes.get(code);
		if (statusCode == null) {
			return StatusCode.NULL;
		}
		return statusCode;
	}

	/**
	 * 获取union服务器地址
	 */
	public static String getUnionUrl() {
		currentEnvironment = UserAgentProvider.getInstance().getEnvironment();
		switch (currentEnvironment) {
		case ENV_ALPHA:// qa
			return QA_UNION_URL;
		case ENV_BETA:// yz
			return YZ_UNION_URL;
		case ENV_RELEASE:// 正式
			if (protocol == NetProtocal.HTTPS) {
				return PROD_HTTPS_UNION_URL;
			} else {
				return PROD_HTTP_UNION_URL;
			}
		}
		// An environment not covered by the switch falls through to the production HTTP URL, even
		// when protocol is HTTPS. The group, pass, image and audio getters fall back the same way.
		return PROD_HTTP_UNION_URL;
	}
	/**
	 * 获取Study服务器地址
	 * 只区分qa,yz,prod，不进行http或者https判断
	 */
	public static String getStudyUrl() {
		currentEnvironment = UserAgentProvider.getInstance().getEnvironment();
		switch (currentEnvironment) {
		case ENV_ALPHA:// qa
			return QA_STUDY_URL;
		case ENV_BETA:// yz
			return YZ_STUDY_URL;
		case ENV_RELEASE:// 正式
			// Release and the fallback always use the HTTPS study host, whatever protocol is set.
			return PROD_HTTPS_STUDY_URL;
		}
		return PROD_HTTPS_STUDY_URL;
	}

	/**
	 * 获取Group服务器地址
	 */
	public static String getGroupUrl() {
		switch (UserAgentProvider.getInstance().getEnvironment()) {
		case ENV_ALPHA:// qa
			return QA_GROUP_URL;
		case ENV_BETA:// yz
			return YZ_GROUP_URL;
		case ENV_RELEASE:// 正式
			if (protocol == NetProtocal.HTTPS) {
				return PROD_HTTPS_GROUP_URL;
			} else {
				return PROD_HTTP_GROUP_URL;
			}
		}
		return PROD_HTTP_GROUP_URL;
	}

	/**
	 * 获取Pass服务器地址
	 */
	public static String getPassUrl() {
		switch (UserAgentProvider.getInstance().getEnvironment()) {
		case ENV_ALPHA:// qa
			return QA_PASS_URL;
		case ENV_BETA:// yz
			return YZ_PASS_URL;
		case ENV_RELEASE:// 正式
			if (protocol == NetProtocal.HTTPS) {
				return PROD_HTTPS_PASS_URL;
			} else {
				return PROD_HTTP_PASS_URL;
			}
		}
		return PROD_HTTP_PASS_URL;
	}

	/**
	 * 获取上传图片的地址
	 */
	public static String getImageUploadUrl() {
		switch (UserAgentProvider.getInstance().getEnvironment()) {

		case ENV_ALPHA:
			return QA_IMAGE_UPLOAD_URL;

		case ENV_BETA:
			return YZ_IMAGE_UPLOAD_URL;
		case ENV_RELEASE:
			if (protocol == NetProtocal.HTTPS) {
				return PROD_HTTPS_IMAGE_UPLOAD_URL;
			} else {
				return PROD_HTTP_IMAGE_UPLOAD_URL;
			}
		}
		return PROD_HTTP_IMAGE_UPLOAD_URL;
	}

	/**
	 * 获取上传录音的地址
	 */
	public static String getAudioUploadUrl() {
		switch (UserAgentProvider.getInstance().getEnvironment()) {
		case ENV_ALPHA:
			// Alpha uploads audio to the ST2 host, because there is no QA audio constant.
			return ST2_AUDIO_UPLOAD_URL;
		case ENV_BETA:
			return YZ_AUDIO_UPLOAD_URL;
		case ENV_RELEASE:
			if (protocol == NetProtocal.HTTPS) {
				return PROD_HTTPS_AUDIO_UPLOAD_URL;
			} else {
				return PROD_HTTP_AUDIO_UPLOAD_URL;
			}
		}
		return PROD_HTTP_AUDIO_UPLOAD_URL;
	}
	
	/**
	 * 获取mall服务器地址
	 */
	public static String getMallUrl() {
		switch (UserAgentProvider.getInstance().getEnvironment()) {
		case ENV_ALPHA:
			return QA_MALL_URL;
		case ENV_BETA:
			return YZ_MALL_URL;
		case ENV_RELEASE:
			// The mall URL is HTTP only, both in release and in the default case.
			return MALL_URL;
		default:
			return MALL_URL;
		}
		
	}

	/**
	 * The environment is not checked here, so QA and YZ builds get the production site-content
	 * host too, chosen only by protocol.
	 */
	public static String getSiteContentUrl() {// 获取主站配置地址
		if (protocol == NetProtocal.HTTPS) {
			return PROD_HTTPS_SITE_CONTENT_URL;
		} else {
			return PROD_HTTP_SITE_CONTENT_URL;
		}
	}

	/**
	 * 获取当前的环境
	 */
	public static HJEnvironment getEnvironment() {
		return UserAgentProvider.getInstance().getEnvironment();
	}

	/**
	 * 获取UserToken
	 */
	public static String getUserToken() {
		return AccountManager3.getInstance().getUserToken();
	}

	/**
	 * 判断是否为成功的code
	 */
	public static boolean isSuccessCode(int code) {
		// Only 0 counts as success, so any other value, negative ones included, is a failure.
		return code == 0;
	}

	/**
	 * Only in alpha. It appends with "&", so the URL must already contain a query. For example,
	 * "a?id=1" becomes "a?id=1&timestamp=" plus the current milliseconds.
	 */
	public static String appendTimestamp(String url) {
		if (UserAgentProvider.getInstance().getEnvironment() == HJEnvironment.ENV_ALPHA) {
			return url + "&timestamp=" + System.currentTimeMillis();
		}
		return url;
	}

	/**
	 * 设置当前的网络协议，https或者http
	 */
	public static void setProtocol(NetProtocal netProtocal) {
		// Takes effect from the next getter call. URLs returned earlier are not changed.
		protocol = netProtocal;
	}

	public enum NetProtocal {
		HTTP, HTTPS
	}
}
