/*
 * Opens the account security page for a context, with two flags the caller chooses.
 */
package app.core;

import android.content.Context;

/**
 * Opens the account security page.
 */
public interface SecureSettingsNavigator {
    void openSecureSettings(Context context, boolean passwordProtect, boolean isVerifyCode);
}
