/*
 * Maps integer scope codes to three language constants, each holding a short and a long label plus
 * a level that getLevelString turns into a level label.
 */
package com.quavivik.normandy.common;

public enum LangScopeEnum {

    ENGLISH(1),

    JAPAN(2),

    ALL(0);

    private int mScope;

    private String mLang;

    private int mLevel;

    /**
     * The default branch leaves mLang null, so ALL (scope 0) returns null from lang().
     */
    private LangScopeEnum(int scope) {
        mScope = scope;
        switch (scope) {
            case 1:
                mLang = "英";
                break;
            case 2:
                mLang = "日";
                break;
            default:
                break;
        }
    }

    public int scope() {
        return mScope;
    }

    public String lang() {
        return mLang;
    }

    /**
     * Any scope other than 1 or 2 falls back to the scope-1 label, so ALL reads the same as
     * ENGLISH here.
     */
    public String language() {
        switch (mScope) {
            case 1:
                return "英语";
            case 2:
                return "日语";
            default:
                return "英语";
        }
    }

    public int getLevel() {
        return mLevel;
    }

    /**
     * Enum constants are shared singletons, so a level set here is seen by every holder of that
     * constant.
     */
    public void setLevel(int level) {
        mLevel = level;
    }

    /**
     * Levels 1/19, 2/20 and 3/21 pair up on one label each; any other value, including the default
     * 0, yields the level-2 label.
     */
    public String getLevelString() {
        switch (mLevel) {
            case 1:
            case 19:
                return "初级";
            case 2:
            case 20:
                return "中级";
            case 3:
            case 21:
                return "高级";
        }
        return "中级";
    }

    /**
     * Codes other than 1 and 2 map to ALL, e.g. getScope(0) and getScope(7) both return ALL.
     */
    public static LangScopeEnum getScope(int scope) {
        switch (scope) {
            case 1:
                return ENGLISH;
            case 2:
                return JAPAN;
        }
        return ALL;
    }
}
