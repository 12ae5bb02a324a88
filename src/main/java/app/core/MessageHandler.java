/*
 * Callback that receives an Android Message, as passed to the engine's startEvaluation.
 */
package app.core;

import android.os.Message;

public interface MessageHandler {
	void handleMessage(Message msg);
}
