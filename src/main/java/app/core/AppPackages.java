/*
 * Holds package-name constants for a family of apps, with the same string values as the matching
 * fields in StudyToolConstants, plus two integer positions, 0 and 1.
 */
package app.core;

public class AppPackages {
    public static final String NORMANDY_PACKAGE = "com.quavivik.normandy";
    public static final String ALT_DICT_PACKAGE = "com.hj.dict";
    public static final String WORDGAMES_PACKAGE = "com.hjwordgames";
    public static final String CCTALK_PACKAGE = "com.quavivik.cctalk";
    public static final String CLASS_PACKAGE = "com.quavivik.hjclass";
    public static final String DICT_PACKAGE = "com.quavivik.dict";
    public static final int INDEX_FIRST = 0;
    public static final int INDEX_SECOND = 1;
}
