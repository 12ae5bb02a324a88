/*
 * Extends the evaluation SDK interface with accessors for the user id, audio path, reference text,
 * sentence id, config, mode, result handler and current listener. It adds stop and release, plus
 * startEvaluation, which takes reference text and a MessageHandler and returns a Handler.
 */
package app.core;

import android.os.Handler;

import com.altemex.edu.oraleval.sdk.sep15.IOralEvalSDK;

public interface OralEvalEngine extends IOralEvalSDK {
    String getUserId();

    String getAudioPath();

    String getRefText();

    String getSentenceId();

    void stop();

    void release();

    Handler getResultHandler();

    /**
     * 获取配置信息
     */
    OralEvalConfig.OralEvalParams getConfig();

    int getEvalMode();

    /**
     * 获取当前正在使用的Listener
     */
    IOralEvalSDK.u2cb getListener();

    /**
     * 开始评测
     */
    Handler startEvaluation(String refText, MessageHandler callback);
}
