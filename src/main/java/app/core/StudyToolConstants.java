/*
 * Constants for a study-tools feature: package names of related apps, two lookup maps keyed by
 * package, app URLs, keys, display labels and a storage directory. Static fields are initialized
 * in text order, so the maps exist before the static block fills them. STUDY_TOOL_DIR is computed
 * during that same class initialization, so initialization also depends on AppContext and
 * StoragePaths.
 */
package app.core;

import java.util.HashMap;
import java.util.Map;

public class StudyToolConstants {
    public static final int DEFAULT_TYPE = 0;

    public static final String COMMON_TYPE = "common";

    public static final String APPSBAR_BASE_URL = "https://appm.example/android/appsbar/";

    public static final String CLASS_PACKAGE = "com.quavivik.hjclass";
    public static final String DICT_PACKAGE = "com.quavivik.dict";
    public static final String STUDY_TOOLS_PACKAGE = "com.quavivik.studytools";
    public static final String ALT_DICT_PACKAGE = "com.hj.dict";
    public static final String WORDGAMES_PACKAGE = "com.hjwordgames";
    public static final String CCTALK_PACKAGE = "com.quavivik.cctalk";
    public static final String NORMANDY_PACKAGE = "com.quavivik.normandy";

    /**
     * The first entry is the same string as WORDGAMES_PACKAGE. ALT_DICT_PACKAGE and
     * STUDY_TOOLS_PACKAGE are not in this array.
     */
    public static final String[] APP_PACKAGES = new String[]{"com.hjwordgames", NORMANDY_PACKAGE, CLASS_PACKAGE, CCTALK_PACKAGE, DICT_PACKAGE};
    /**
     * Both maps cover exactly the five packages in APP_PACKAGES, so get returns null for any other
     * package, such as ALT_DICT_PACKAGE. Their final references still point to mutable HashMaps.
     */
    public static final Map<String, String> PACKAGE_TO_SHORT_NAME = new HashMap<String, String>();
    public static final Map<String, String> PACKAGE_TO_ALIAS = new HashMap<String, String>();

    static {
        PACKAGE_TO_SHORT_NAME.put("com.quavivik.cctalk", "cctalk");
        PACKAGE_TO_SHORT_NAME.put("com.hjwordgames", "hjwordgames");
        PACKAGE_TO_SHORT_NAME.put("com.quavivik.normandy", "normandy");
        PACKAGE_TO_SHORT_NAME.put("com.quavivik.hjclass", "hjclass3.0");
        PACKAGE_TO_SHORT_NAME.put("com.quavivik.dict", "hjdict2");

        PACKAGE_TO_ALIAS.put("com.quavivik.cctalk", "cctalk");
        PACKAGE_TO_ALIAS.put("com.hjwordgames", "cichang");
        PACKAGE_TO_ALIAS.put("com.quavivik.hjclass", "class");
        PACKAGE_TO_ALIAS.put("com.quavivik.normandy", "quavivik");
        PACKAGE_TO_ALIAS.put("com.quavivik.dict", "dict");

    }

    public static final int TYPE_ID_ONE = 1;
    public static final String APPBAR_TYPE = "appbar";
    public static final String APPBAR_NEW_TYPE = "appbarnew";

    /**
     * These keys are not final. defaultKey copies cctalkKey's value at initialization, so
     * reassigning cctalkKey later leaves defaultKey unchanged.
     */
    public static String cctalkKey = "cctalk";
    public static String mainAppKey = "dahujiang";
    public static String wangxiaoKey = "wangxiao";
    public static String xiaodKey = "xiaod";
    public static String defaultKey = cctalkKey;

    public static String CCTALK_URL = "hujiangcctalk://cctalk.example/appmain";
    public static String CICHANG_URL = "cichang://cichang.example/";
    public static String WORDGAMES_URL = "hjwordgames4://cichang.example/";
    public static String DICT_MAIN_URL = "hjdict://dict.example/main_activity";
    public static String DICT_URL = "quavivik://com.quavivik.dict";
    public static String CLASS_URL = "hujiangclass3://class.example";
    public static String NORMANDY_URL = "quavivik://com.quavivik.normandy/";

    public static String cctalkLabel = "示例CCTalk";
    public static String wordGamesLabel = "示例开心词场";
    public static String onlineSchoolLabel = "示例网校";
    public static String dictLabel = "示例小D词典";
    public static String studyLabel = "示例学习";
    public static String speakingLabel = "练口语";
    public static String vocabularyLabel = "背单词";
    public static String courseLabel = "学课程";
    public static String wordLookupLabel = "查单词";
    public static String listeningLabel = "练听力";
    /**
     * Built once at class initialization by appending "/hjstudytool/" to the app directory path,
     * so the result always ends in a slash. An exception here surfaces as
     * ExceptionInInitializerError and leaves the class unusable. Reading only the compile-time
     * String and int constants does not trigger this initialization.
     */
    public static final String STUDY_TOOL_DIR = StoragePaths.getAppDirPath(AppContext.getInstance().getContext()) + "/hjstudytool/";



}
