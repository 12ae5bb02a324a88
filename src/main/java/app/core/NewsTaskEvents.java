/*
 * Holds string keys for news and task events (detail clicks, top-slide swipes, sort changes,
 * subscribing and favorites), plus lesson and order mode values. As public static final String
 * constants they are compile-time constants and are inlined wherever used.
 */
package app.core;

public class NewsTaskEvents extends ResponseKeys {
    public static final String NEWS_MAIN_DETAIL_CLICK = "news_main_detail_click";
    public static final String NEWS_MAIN_TOP_SLIDE = "news_main_top_slide";
    public static final String NEWS_MAIN_SET_SORT = "news_main_set_sort";
    public static final String NEWS_MAIN_SUBSCRIBE = "news_main_subscribe";
    public static final String NEWS_MAIN_UNSUBSCRIBE = "news_main_unsubscribe";
    public static final String NEWS_DETAIL_FAVORITE_ADD = "news_detail_favorite_add";
    public static final String NEWS_DETAIL_FAVORITE_REMOVE = "news_detail_favorite_remove";
    public static final String TASK_LESSON_ORIGINAL = "task_lesson_original";
    public static final String TASK_LESSON_BILINGUAL = "task_lesson_bilingual";
    /**
     * REVERSE and NORMAL are plain mode values rather than event names, so unlike the others they
     * carry no news or task prefix.
     */
    public static final String REVERSE = "reverse";
    public static final String NORMAL = "normal";
}
