/*
 * Groups string constants into three nested holders: content types, page types and task types. A
 * value matches an incoming string only if the two strings are equal. ContentType and PageType
 * share several identical values, such as "intensive_listening", "grammar", "class", "news" and
 * "slide". So a string taken from one set can also equal a constant in the other.
 */
package app.core;

/**
 * Shelf constants.
 *
 */

public class ShelfConstants {

    /**
     * 栏目类型
     */
    public static class ContentType {

        /**
         * "extensive", "extensive_listening" and "extensive_listening2" carry the same note but
         * are distinct strings, so each must be matched separately.
         */
        public static final String EXTENSIVE = "extensive";// 泛听栏目

        public static final String INTENSIVE_LISTENING = "intensive_listening";// 精听栏目

        public static final String GRAMMAR = "grammar"; // 语法栏目

        /**
         * "webview", "web_view" and "nnwebview" are three different values, and none of them
         * equals PageType.WEB.
         */
        public static final String WEBVIEW = "webview"; // webview栏目

        public static final String CLASS = "class";

        public static final String SCHEME = "scheme"; // scheme跳转栏目

        public static final String EXTENSIVE_LISTENING = "extensive_listening";// 泛听栏目

        public static final String EXTENSIVE_LISTENING2 = "extensive_listening2";// 泛听栏目
        
        public static final String WEB_VIEW = "web_view";

        public static final String NN_WEBVIEW = "nnwebview";

        public static final String WORDS = "words";

        public static final String SIMPLE_VIDEO = "simple_video";

        public static final String EXERCISE = "exercise";

        public static final String NEWS = "news";

        public static final String TOPIC = "topic";

        public static final String SIRI_EXERCISE = "siri_exercise";

        public static final String SIRI = "siri";

        public static final String DICTATION = "dictation";

        public static final String SLIDE = "slide";
    }

    /**
     * 栏目类型定义
     */
    public static class PageType {

        public static final String INTENSIVE_LISTENING = "intensive_listening";// 精听栏目

        public static final String GRAMMAR = "grammar"; // 语法栏目

        public static final String CLASS = "class";

        public static final String EXTENSIVE_LISTENING = "extensive_listening";// 泛听栏目

        public static final String EXTENSIVE_LISTENING2 = "extensive_listening2";// 泛听栏目

        public static final String NEWS = "news";

        public static final String TOPIC = "topic";

        public static final String WORDS = "words";

        public static final String SIMPLE_VIDEO = "simple_video";

        public static final String EXERCISE = "exercise";

        public static final String SCHEME = "scheme"; // scheme跳转栏目

        /**
         * Only PageType has "web", and it differs from every web-view value in ContentType.
         */
        public static final String WEB = "web";

        /**
         * Only PageType has the pre- and post-exercise values; ContentType has no counterparts.
         */
        public static final String PRE_EXERCISE = "pre_exercise"; //课前测试

        public static final String POST_EXERCISE = "post_exercise"; //课后测试

        public static final String SLIDE = "slide";
    }

    /**
     * Three task type strings, separate from both the content types and the page types.
     */
    public static class TaskType2 {
        public static final String GROUP_TASK = "group_task";

        public static final String STANDARD_TASK = "standard_task";

        public static final String CET_TASK = "cet_task";
    }

}
