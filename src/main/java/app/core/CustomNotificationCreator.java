/*
 * A single hook that builds a push notification for a message and answers with its id; a missing
 * package or a provider failure may be thrown to the caller.
 */
package app.core;

import android.content.Context;
import android.content.pm.PackageManager;

import com.quavivik.pushsdk.PushSdkProviderException;
import com.quavivik.pushsdk.model.QuavivikPushMessage;

/**
 * A notification maker the app may name in its push properties
 * ("globe.pushsdk.custom.notifycreator.class"). Returns the notification id, or -1 for the default one.
 */
public interface CustomNotificationCreator {

	int createNotification(Context context, QuavivikPushMessage message)
			throws PushSdkProviderException, PackageManager.NameNotFoundException;
}
