/*
 * All four entry methods lead to around, so each woven join point gets the same handling.
 * Permissions are registered per activity class name in a shared map guarded by the class lock.
 * around runs the join point first and only then looks up the page's class in that map.
 */
package app.core;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;

import com.quavivik.aop.permission.CheckPermissionItem;

import org.aspectj.lang.ProceedingJoinPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The aspect woven around the onCreate (and the permission request) of the pages. The woven code
 * hands it the page's body as a closure; the aspect runs it, then asks for the runtime permissions
 * registered for the page (addCheckItem) that the app does not hold yet.
 */
public class PermissionAspect {

    /**
     * The request code passed with every permission request this aspect makes.
     */
    private static final int REQUEST_CODE = 0x7a;

    private static final PermissionAspect INSTANCE = new PermissionAspect();

    private static final Map<String, List<String>> checkItems = new HashMap<>();

    public static PermissionAspect getInstance() {
        return INSTANCE;
    }

    /**
     * AspectJ's woven code fetches the aspect through aspectOf, so both accessors return the one
     * instance.
     */
    public static PermissionAspect aspectOf() {
        return INSTANCE;
    }

    /**
     * Keys on the activity's class name; the same permission registered twice for a page is listed
     * twice.
     */
    public static synchronized void addCheckItem(CheckPermissionItem item) {
        List<String> permissions = checkItems.get(item.getActivityName());
        if (permissions == null) {
            permissions = new ArrayList<>();
            checkItems.put(item.getActivityName(), permissions);
        }
        permissions.add(item.getPermission());
    }

    public Object around(ProceedingJoinPoint joinPoint) throws Throwable {
        // The body runs before the check, so the page is created by the time the system dialog
        // appears; an exception from the body skips the request.
        Object result = joinPoint.proceed();
        Object page = joinPoint.getThis();
        // Only an Activity page can request permissions; getThis is null for a static join point,
        // which fails this test.
        if (page instanceof Activity) {
            requestMissing((Activity) page);
        }
        return result;
    }

    private static void requestMissing(Activity activity) {
        List<String> missing = new ArrayList<>();
        synchronized (PermissionAspect.class) {
            // The map is keyed by full class name, so a subclass of a registered page finds no
            // entry of its own.
            List<String> permissions = checkItems.get(activity.getClass().getName());
            if (permissions != null) {
                for (String permission : permissions) {
                    if (!PermissionUtils.hasPermission(activity, permission)) {
                        missing.add(permission);
                    }
                }
            }
        }
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
        }
    }

    public Object onActivityCreate(ProceedingJoinPoint joinPoint) throws Throwable {
        return around(joinPoint);
    }

    public Object aroundExecution(ProceedingJoinPoint joinPoint) throws Throwable {
        return around(joinPoint);
    }

    public Object pointcutOnNeedPermissionMethod2(ProceedingJoinPoint joinPoint) throws Throwable {
        return around(joinPoint);
    }

    public Object requestPermission(ProceedingJoinPoint joinPoint) throws Throwable {
        return around(joinPoint);
    }
}
