/*
 * Plain public fields with no defaults beyond null and false; the caller fills them before handing
 * the item over.
 */
package com.quavivik.permissiondispatcher;

/**
 * One request of runtime permissions and the texts of its dialogs: the reason shown before asking,
 * the way to the system settings, and the message when they are denied.
 */
public class PermissionItem {

    public String[] permissions;
    public String rationalMessage;
    public String rationalButton;
    public boolean needGotoSetting;
    public String settingText;
    public String deniedMessage;
    public String deniedButton;
}
