/*
 * Callback that hands back one String result through onResult.
 */
package app.core;

/**
 * String类型返回值接口
 */

public interface OnStringResult {
	void onResult(String result);
}
