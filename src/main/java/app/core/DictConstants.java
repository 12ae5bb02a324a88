/*
 * Holds one shared string key for click-to-translate.
 */
package app.core;

public class DictConstants {
    /**
     * 点击翻译
     */
    public static final String DICT_CLICK_TRANSLATE = "dict_click_translate";
}
