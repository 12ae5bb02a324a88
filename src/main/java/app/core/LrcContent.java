/*
 * Implementations supply the three abstract getters. The default methods are alternate names that
 * return the same values.
 */
package app.core;

/**
 * One line of lyrics: when it starts ("mm:ss.xx"), the original text and its translation.
 */
public interface LrcContent {

    String getTimeTag();

    String getOriginal();

    String getTranslation();

    default String getTime() {
        return getTimeTag();
    }

    default String getOriginalText() {
        return getOriginal();
    }

    default String getTranslatedText() {
        return getTranslation();
    }
}
