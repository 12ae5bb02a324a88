package app.core;

/**
 * Makes the notification of a push message: the notification itself, the intent its click fires and
 * the intent its removal fires.
 */
public interface PushNotificationFactory extends CustomNotificationCreator, CustomEventCreator {
}
