/*
 * Static helpers with no state: one sorts a single char into a coarse CharType by its code value,
 * and the other maps a short language string to an integer language code.
 */
package com.quavivik.android.uikit.util;

public class WordSearchCharUtils {

    public static enum CharType {
        DELIMITER, NUM, LETTER, CHINESE, OTHER;

    }

    public static final int LANG_CODE_DEFAULT = 10;
    public static final int LANG_CODE_EN = 11;
    public static final int LANG_CODE_SP = 12;
    public static final int LANG_CODE_JP = 21;
    public static final int LANG_CODE_JP_ALT = 22;
    public static final int LANG_CODE_FR = 31;
    public static final int LANG_CODE_FR_ALT = 32;
    public static final int LANG_CODE_KR = 41;
    public static final int LANG_CODE_KR_ALT = 42;

    public static boolean isChinese(char c) {
        // Same range that getCharType reports as CHINESE.
        return (c >= 0x4E00 && c <= 0x9FBB);
    }

    public static CharType getCharType(char ch) {
        // The ranges checked are disjoint; any char matched by none of them, such as a space
        // (0x20), is OTHER.
        if (ch >= 0x4E00 && ch <= 0x9FBB) {
            return CharType.CHINESE;
        } else if (ch >= 0xFF00 && ch <= 0xFFEF) {
            // Within 0xFF00 to 0xFFEF, for example 0xFF21 gives LETTER, 0xFF10 gives NUM, and any
            // other code in the range gives DELIMITER.
            if (ch >= 0xFF21 && ch <= 0xFF3A || ch >= 0xFF41 && ch <= 0xFF5A) {
                return CharType.LETTER;
            } else if (ch >= 0xFF10 && ch <= 0xFF19) {
                return CharType.NUM;
            } else {
                return CharType.DELIMITER;
            }
        } else if (ch >= 0x21 && ch <= 0x7E) {
            // For example, '7' (0x37) gives NUM, 'a' (0x61) gives LETTER and '-' (0x2D) gives
            // DELIMITER.
            if (ch >= 0x30 && ch <= 0x39) {
                return CharType.NUM;
            } else if (ch >= 0x41 && ch <= 0x5A || ch >= 0x61 && ch <= 0x7A) {
                return CharType.LETTER;
            } else {
                return CharType.DELIMITER;
            }
        } else if (ch >= 0xA1 && ch <= 0xFF) {
            // 0xC0 to 0xFF count as letters and 0xA1 to 0xBF as delimiters; 0xA0 and 0x80 to 0x9F
            // fall through to OTHER.
            if (ch >= 0xC0 && ch <= 0xFF) {
                return CharType.LETTER;
            } else {
                return CharType.DELIMITER;
            }
        } else {
            return CharType.OTHER;
        }
    }

    public static int getLanguageCode(String code) {
        // Matching ignores case, so "EN" gives LANG_CODE_EN; null and unrecognised strings give
        // LANG_CODE_DEFAULT.
        if (code == null) {
            return LANG_CODE_DEFAULT;
        }
        // en
        if (code.equalsIgnoreCase("en")) {
            return LANG_CODE_EN;
        }
        if (code.equalsIgnoreCase("sp")) {
            return LANG_CODE_DEFAULT;
        }
        if (code.equalsIgnoreCase("jp")) {
            return LANG_CODE_JP;
        }
        if (code.equalsIgnoreCase("kr")) {
            return LANG_CODE_KR;
        }
        if (code.equalsIgnoreCase("fr")) {
            return LANG_CODE_FR;
        }
        return LANG_CODE_DEFAULT;
    }
}
