/*
 * Fixed display names of recommended apps, plus lower-case string keys and values for
 * recommend-app entries, results and actions.
 */
package app.core;

public class RecommendAppConstants {
    public static final String wordAppName = "开心词场";

    public static final String schoolAppName = "示例网校";

    public static final String smallDAppName = "示例小D";

    public static final String studyAppName = "示例学习";


    public static final String moreRecommendApp = "more_recommend_app";

    public static final String platformRecommendApp = "quavivik_recommend_app";

    public static final String appName = "appname";

    /**
     * result, download, install and enterapp are independent constants; nothing in this class
     * links them to one another.
     */
    public static final String result = "result";

    public static final String download = "download";
    public static final String install = "install";

    public static final String enterApp = "enterapp";

    public static final String cctalk = "cctalk";

}
