/*
 * Shared string constants: five sequential event codes from "10001" to "10005" and a package name.
 */
package app.core;

public class NormandyConstants {
    public static final String eventCode1 = "10001";
    public static final String eventCode2 = "10002";
    public static final String eventCode3 = "10003";
    public static final String eventCode4 = "10004";
    public static final String eventCode5 = "10005";

    //包名
    public static final String packageName = "com.quavivik.normandy";
}
