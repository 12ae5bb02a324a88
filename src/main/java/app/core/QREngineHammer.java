/*
 * Starts the capture screen by its class name within the caller's package and copies any extras
 * into the intent; since this is startActivity, the scanned result comes back through the event
 * bus rather than as an activity result.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opens the QR scanner's capture screen (the screen PermissionsHelper asks the camera for). The
 * scanner posts what it read on the event bus (PostMessage), where the caller listens.
 */
public final class QREngineHammer {
    public static final QREngineHammer INSTANCE = new QREngineHammer();
    static final String CAPTURE_ACTIVITY = "com.quavivik.zxing.activity.CaptureActivity";

    private QREngineHammer() {
    }

    /** extras (may be null) go along with the capture screen's intent. */
    public void startQRView(Activity activity, Bundle extras) {
        // The activity is named by a string, so it must be declared for this app's package;
        // otherwise startActivity throws ActivityNotFoundException.
        Intent intent = new Intent().setClassName(activity, CAPTURE_ACTIVITY);
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivity(intent);
    }
}
