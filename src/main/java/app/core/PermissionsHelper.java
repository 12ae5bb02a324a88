/*
 * Holds a single instance, created by the static block and stored by the constructor.
 * loadAllPermissions starts AppBootstrap with the application, then registers a camera check for
 * the scanner capture activity.
 */
package app.core;

import org.jetbrains.annotations.NotNull;
import android.app.Application;

import com.quavivik.aop.permission.CheckPermissionItem;

import kotlin.jvm.internal.Intrinsics;


/**
 * 权限申请辅助类。
 */
public final class PermissionsHelper {
    private PermissionsHelper() {
        instance = this;
    }

    /**
     * The null initializer runs before the static block below, which then fills this field.
     */
    public static PermissionsHelper instance = null;

    public final void loadAllPermissions(@NotNull Application application) {
        Intrinsics.checkParameterIsNotNull(application, "application");
        AppBootstrap.init(application);
        AppBootstrap.load();
        this.loadQRCodePermissions();
    }

    private final void loadQRCodePermissions() {
        PermissionAspect.addCheckItem(new CheckPermissionItem("com.quavivik.zxing.activity.CaptureActivity", "android.permission.CAMERA"));
    }

    static {
        new PermissionsHelper();
    }
}
