/*
 * Two outcomes only; neither callback says which permission was refused.
 */
package app.core;

/**
 * Told whether the permissions asked for were granted.
 */
public interface PermissionCallback {

    void onGranted();

    void onDenied();
}
