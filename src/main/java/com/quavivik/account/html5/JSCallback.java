/*
 * Holds a JavaScript function handed in by the page and turns it into a javascript: URL that calls
 * that function with one argument.
 */
package com.quavivik.account.html5;

import android.text.TextUtils;

import app.core.Logger;
/**
 * @Description: h5内容的回调包装
 */
public class JSCallback {

	public static final String CALLBACK_NOT_NORMAL_FUNCTION = "JS callback not normal function.";

	String mCallbackString;

	/**
	 * 将本地交互的回调函数包装，空字符串不保存
	 */
	public JSCallback(String funcStr) {
		Logger.log("JSCallback String:" + funcStr);
		if(!TextUtils.isEmpty(funcStr)) {
			mCallbackString = funcStr;
		}
	}

	/**
	 * 传入webview交互的回调参数，得到可执行的字符串。
	 * 
	 * @return 有回调时返回"javascript:(回调)(obj)"，否则返回原回调字符串
	 */
	public String getJSCallbackFunction(String obj) {
		String result = "";
		if (!TextUtils.isEmpty(mCallbackString)) {
			// For example, callback "onDone" with obj {"ok":1} gives
			// javascript:(onDone)({"ok":1}). obj is inserted unchanged, so it must already be
			// valid JavaScript.
			result = "javascript:(" + mCallbackString + ")" + "(" + obj + ")";
		} else {
			// The constructor stores nothing for an empty string, so here the field is null and
			// null is returned.
			result = mCallbackString;
		}
		return result;
	}

	public static class JSCallbackException extends Exception {

		public JSCallbackException(String detailMessage) {
			super(detailMessage);
		}

	}
}
