/*
 * Groups constant codes into nested classes by topic: content type strings, report, sort, comment
 * order and reply target codes, card scopes, study scopes and levels, language codes, and sync
 * settings. A value only has meaning within its own class, and many numbers repeat across classes.
 * For example, Sort gives 1 and 2 to two different pairs, and Scope.ENGLISH and
 * ScopeLevel.EN_JUNIOR are both 1. CardLevel holds no constants.
 */
package com.quavivik.android.sdk.model;

public class Type
{
    /**
     * 内容属性
     */
    public static class Content
    {
        /** 圈子主题 */
        public static final String TOPIC = "circleTopic";

        /** 主题回复 */
        public static final String TOPIC_COMMENT = "topicComment";

        /** 新闻 */
        public static final String NEWS = "news";

        /** 新闻分类 */
        public static final String NEWS_MENU = "newsMenu";

    }

    /**
     * 举报类型
     */
    public static class Report
    {
        /**
         * 色情
         */
        public static final int TYPE_EROTICISM = 1;

        /**
         * 虚假信息
         */
        public static final int TYPE_FAKE = 2;

        /**
         * 广告
         */
        public static final int TYPE_ADVERTISEMENT = 3;

        /**
         * 其他
         */
        public static final int TYPE_OTHERS = 4;

        /**
         * 煽动性、破坏性言论
         */
        public static final int TYPE_SEDITIOUS = 5;
    }

    /**
     * 排序规则
     */
    public static class Sort
    {
        /**
         * 倒序
         */
        public static final int SORT_DESCEND = 1;

        /**
         * 顺序
         */
        public static final int SORT_ASCEND = 2;

        /**
         * 热度最高
         */
        public static final int SORT_HOTTEST = 1;

        /**
         * 最新
         */
        public static final int SORT_NEWEST = 2;
    }

    /**
     * 卡片类型
     */
    public static class CardLevel
    {
    }

    /**
     * 范围
     */
    public static class CardScope
    {
        /** 新闻-英语 */
        public static final int SCOPE_NEWS_ENGLISH = 1;

        /** 新闻-日语 */
        public static final int SCOPE_NEWS_JAPAN = 2;

        /** 新闻 */
        public static final int SCOPE_NEWS = 3;

        /** 杂志 */
        public static final int SCOPE_MAGAZINE = 4;

        /** 新手引导-卡片ID */
        public static final int SCOPE_FRESHMAN_GUIDE = 100;
    }

    /**
     * Kinds of message a user receives: a mention (1) or a reply to them (2). REPLYTARGET uses 1
     * and 2 with other meanings, so compare these values only against this class.
     */
    public static class Message
    {
        /** @消息 */
        public static final int TYPE_AT_ME = 1;

        /** 回复消息 */
        public static final int TYPE_REPLY_ME = 2;
    }

    /**
     * What a sync covers: cards (1), scopes (2) or the general type (3). These values are separate
     * from SyncState, which also uses small integers.
     */
    public static class Sync
    {
        /** 同步卡片 */
        public static final int CARD = 1;

        /** 同步范围 */
        public static final int SCOPE = 2;

        /** 通用类型 */
        public static final int GENENAL_TYPE = 3;
    }

    /**
     * Local state of a tag: 0 means it is stored and current, 1 that it was deleted, and 2 that it
     * was changed but not yet synced.
     */
    public static class SyncState
    {
        /**
         * 标签已经存在于本地并且是最新的
         */
        public static final int SYNC_LATEST = 0;

        /**
         * 标签已经被删除
         */
        public static final int SYNC_DELETE = 1;

        /**
         * 标签已修改，尚未同步
         */
        public static final int SYNC_MODIFY = 2;
    }

    /**
     * Which kind of account a study record belongs to: a logged-in account (1) or one identified
     * by a UUID (2).
     */
    public static class StudyRecord
    {
        public static final int LOGIN_ACCOUNT = 1;

        public static final int UUID_ACCOUNT = 2;
    }

    /**
     * 学习范围类型
     */
    public static class Scope
    {
        /**
         * 我的(学习范围中"我的"选项)
         */
        public static final int ALL = 0;

        /**
         * 英语
         */
        public static final int ENGLISH = 1;

        /**
         * 日语
         */
        public static final int JAPAN = 2;
    }

    /**
     * 语种
     */
    public static class Language
    {

        /**
         * 英语
         */
        public static final String ENGLISH = "en";

        /**
         * 日语
         */
        public static final String JAPAN = "jp";
        
        /**
         * Korean code alongside en and jp; Scope and ScopeLevel have no Korean entries.
         */
        public static final String KOREAN = "kr";
    }

    /**
     * 学习范围级别
     */
    public static class ScopeLevel
    {
        /**
         * 英语初级
         */
        public static final int EN_JUNIOR = 1;

        /**
         * 英语中级
         */
        public static final int EN_MIDDLE = 2;

        /**
         * 英语高级
         */
        public static final int EN_SENIOR = 3;

        /**
         * 日语初级
         */
        public static final int JA_JUNIOR = 19;

        /**
         * 日语中级
         */
        public static final int JA_MIDDLE = 20;

        /**
         * 日语高级
         */
        public static final int JA_SENIOR = 21;
    }

    /**
     * 范围级别字符串
     */
    public static class LevelString
    {
        /**
         * 初级
         */
        public static final String JUNIOR = "初级";

        /**
         * 中级
         */
        public static final String MIDDLE = "中级";

        /**
         * 高级
         */
        public static final String SENIOR = "高级";
    }

    /**
     * 评论的顺序类型
     */
    public static class CommentOrder
    {
        /**
         * 顺序
         */
        public static final int ASC = 0;

        /**
         * 逆序
         */
        public static final int DESC = 1;
    }

    /**
     * 被回复的对象类型
     */
    public static class REPLYTARGET
    {
        /** 主题 */
        public static final int TOPIC = 1;

        /** 评论 */
        public static final int COMMENT = 2;
    }
}
