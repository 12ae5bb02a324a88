package app.core;

/**
 * The aspect woven around the onCreate (and the permission request) of the pages. The woven code
 * hands it the page's body as a closure; the aspect runs it.
 */
public class PermissionAspect {

    private static final PermissionAspect INSTANCE = new PermissionAspect();

    public static PermissionAspect getInstance() {
        return INSTANCE;
    }

    public static PermissionAspect aspectOf() {
        return INSTANCE;
    }

    public Object around(Closure joinPoint) throws Throwable {
        return joinPoint.proceed();
    }

    public Object onActivityCreate(Closure joinPoint) throws Throwable {
        return around(joinPoint);
    }

    public Object aroundExecution(Closure joinPoint) throws Throwable {
        return around(joinPoint);
    }

    public Object pointcutOnNeedPermissionMethod2(Closure joinPoint) throws Throwable {
        return around(joinPoint);
    }

    public Object requestPermission(Closure joinPoint) throws Throwable {
        return around(joinPoint);
    }
}
