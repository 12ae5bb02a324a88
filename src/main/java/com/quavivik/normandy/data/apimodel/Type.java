/*
 * Groups the app's integer and string constants by the concept they encode: card templates and
 * scopes, languages and level labels, scope levels, sync states and sync kinds, message kinds,
 * sort modes, content kinds, reply targets, comment order, card groups and sort-index ranges,
 * account kinds, and task templates and types. The nested classes act only as namespaces for
 * static finals. The same numbers recur across classes, so a bare value doesn't say which set it
 * belongs to.
 */
package com.quavivik.normandy.data.apimodel;

public class Type
{
    public static class CardTemplate
    {
        public static final int TEMPLATE_NEWS = 1;
        /**
         * 周刊
         * */
        public static final int TEMPLATE_MAGAZINE = 2;

        public static final int TEMPLATE_DAILY = 3;
        /**
         * 活动卡片
         * */
        public static final int TEMPLATE_EVENT = 4;


        /**
         * 新手引导卡片
         * */
        public static final int TEMPLATE_FRESHMAN_GUIDE = 100;
    }

    public static class CardScope
    {
        /**
         * Scope numbers differ from template numbers for the same content: magazine is template 2
         * but scope 4, and daily is template 3 but scope 5. Only the freshman guide shares 100 in
         * both sets.
         */
        public static final int SCOPE_NEWS_ENGLISH = 1;

        public static final int SCOPE_NEWS_JAPAN = 2;

        public static final int SCOPE_NEWS = 3;

        public static final int SCOPE_MAGAZINE = 4;

        public static final int SCOPE_DAILY = 5;

        /*
        * 新手引导卡片
        * */
        public static final int SCOPE_FRESHMAN_GUIDE = 100;

    }


    public static class Language
    {
        public static final String ENGLISH = "en";
        public static final String JAPAN = "jp";
        public static final String KOREAN = "kr";
    }

    public static class LevelString {
        public static final String JUNIOR = "初级";
        public static final String MIDDLE = "中级";
        public static final String SENIOR = "高级";
    }

    public static class ScopeLevel
    {
        /**
         * English levels run 1 to 3 and Japanese levels 19 to 21, so the two ranges never overlap.
         */
        public static final int EN_JUNIOR = 1;
        public static final int EN_MIDDLE = 2;
        public static final int EN_SENIOR = 3;

        //以下是日语部分的等级划分
        public static final int JA_JUNIOR = 19;
        public static final int JA_MIDDLE = 20;
        public static final int JA_SENIOR = 21;
    }

    /**
     * @category 同步类型的几种类型，0=最新；1=删除；2=修改
     */
    public static class SyncState
    {
        public static final int SYNC_LATEST = 0;
        public static final int SYNC_DELETE = 1;
        public static final int SYNC_MODIFY = 2;
    }

    /**
     * @category 同步数据的几种类型，1=卡片；2=学习范围；3=通用类型
     */
    public static class Sync
    {
        public static final int CARD = 1;
        public static final int SCOPE = 2;
        public static final int GENENAL_TYPE = 3;

    }

    /**
     * @Description 消息列表中每条消息的类型，有@me与reply me两条消息
     */
    public static class Message
    {
        public static final int TYPE_AT_ME = 1;
        public static final int TYPE_REPLY_ME = 2;
    }

    public static class Scope
    {
        /**
         * 0 stands for all scopes, while 1 and 2 match the English and Japanese news values in
         * CardScope.
         */
        public static final int ALL = 0;
        public static final int ENGLISH = 1;
        public static final int JAPAN = 2;
    }

    public static class Sort
    {
        /**
         * Two independent pairs share values: 1 is both hottest and descending, and 2 is both
         * newest and ascending. The meaning depends on which parameter carries the number.
         */
        public static final int SORT_HOTTEST = 1;
        public static final int SORT_NEWEST = 2;
        public static final int SORT_DESCEND = 1;
        public static final int SORT_ASCEND = 2;
    }

    public static class Content
    {
        public static final String NEWS_MENU = "newsMenu";
        public static final String NEWS = "news";
        public static final String TOPIC = "circleTopic";
        public static final String TOPIC_COMMENT = "topicComment";
    }

    public static class REPLYTARGET
    {
        /**
         * 回复主题帖子
         */
        public static final int TOPIC = 1;
        /**
         * 回复楼层
         */
        public static final int COMMENT = 2;
    }

    public static class CommentOrder
    {
        /**
         * 顺序
         */
        public static final int ASC = 0;
        /**
         * 倒序
         */
        public static final int DESC = 1;
    }

    public static class CardGroup
    {
        /**
         * 默认分组
         * */
        public static final int DEFATULT = 0;
        /**
         * 置顶分组
         * */
        public static final int TOP = 1;
    }

    public static class CardSortIndex
    {
        /**
         * 置顶分组基数参考值
         * */
        public static final int TOP_BASE = 10000;

        /**
         * 置顶分组MAX
         * */
        public static final int TOP_MAX = 19999;


        /**
         * 默认分组基数参考值
         * */
        public static final int DEFATULT_BASE = 0;

        /**
         * 默认分组MAX
         * */
        public static final int DEFATULT_MAX = 9999;
    }

    public static class StudyRecord
    {
        public static final int UUID_ACCOUNT = 2;

        public static final int LOGIN_ACCOUNT = 1;
    }

    public static class TaskTemplateType
    {
        public static final String TEMPLATE_TYPE_STANDARD="standard_task";
        public static final String TEMPLATE_TYPE_CET="cet_task";
    }

    public static class TaskType
    {
        public static final String TYPE_EXTENSIVE_LISTENING="extensive_listening";
        public static final String TYPE_EXTENSIVE_LISTENING_NEW="extensive_listening2";
        public static final String TYPE_INTENSIVE_LISTENING="intensive_listening";
        public static final String TYPE_NEWS="news";
        public static final String TYPE_CLASS="class";
        public static final String TYPE_WEBVIEW="web_view";
        public static final String TYPE_TOPIC="topic";
        public static final String TYPE_PRE_EXERCISE="pre_exercise";
        public static final String TYPE_POST_EXERCISE="post_exercise";
    }
}
