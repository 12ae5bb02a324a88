/*
 * An immutable pair of activity name and permission string, both fixed at construction and never
 * checked here, so null or blank values pass through.
 */
package com.quavivik.aop.permission;

/**
 * A permission the permission aspect asks for before the named activity opens.
 */
public class CheckPermissionItem {
    private final String activityName;
    private final String permission;

    public CheckPermissionItem(String activityName, String permission) {
        this.activityName = activityName;
        this.permission = permission;
    }

    public String getActivityName() {
        return activityName;
    }

    public String getPermission() {
        return permission;
    }
}
