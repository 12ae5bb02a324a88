/*
 * Keeps three push-related permission-name strings as constants in the nested Names class; each
 * one embeds the same application package segment.
 */
package app.core;

public final class PushPermissions {
  public static final class Names {
    public static final String JPUSH_MESSAGE_PERMISSION = "com.quavivik.normandy.permission.JPUSH_MESSAGE";
    public static final String GETUI_SERVICE_PERMISSION = "getui.permission.GetuiService.com.quavivik.normandy";
    public static final String MIPUSH_RECEIVE_PERMISSION = "com.quavivik.normandy.permission.MIPUSH_RECEIVE";
  }
}
