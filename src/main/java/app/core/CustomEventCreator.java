/*
 * A factory the app supplies for the two PendingIntents of a push notification: one for an action
 * with its web address, and one with no arguments.
 */
package app.core;

import android.app.PendingIntent;
import android.content.Context;

/**
 * The intents of a push notification that the app may make itself, named in its push properties
 * ("globe.pushsdk.custom.eventcreator.class"): the click's and the removal's.
 */
public interface CustomEventCreator {

	PendingIntent createActionIntent(Context context, String action, String weburl);

	PendingIntent createCustomIntent(Context context);
}
