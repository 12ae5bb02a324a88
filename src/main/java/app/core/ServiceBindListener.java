/*
 * Listener for bind and unbind outcomes: success callbacks receive a platform id, failure
 * callbacks an error code.
 */
package app.core;

public interface ServiceBindListener {
    /**
     * 绑定成功
     */
    void onBindSuccess(int platformId);

    /**
     * 绑定失败
     */
    void onBindFail(int errorCode);

    /**
     * 解绑成功
     */
    void onUnbindSuccess(int platformId);

    /**
     * 解绑失败
     */
    void onUnbindFail(int errorCode);
}
