/*
 * Exposes three language constants of WordSearchTextView through one static Companion object, so
 * callers write WordSearchTextViewLanguageHelper.Companion.getEnglishLang().
 */
package app.core;

import com.quavivik.hsview.textview.wordselect.WordSearchTextView;

/**
 * The language ids for which the word lookup is offered (or not): English, Japanese, Korean.
 */
public final class WordSearchTextViewLanguageHelper {

    public static final Companion Companion = new Companion();

    private WordSearchTextViewLanguageHelper() {
    }

    /**
     * The private constructor keeps the static field the only Companion; its getters return the
     * view's LANG_EN, LANG_JP and LANG_KR.
     */
    public static final class Companion {
        private Companion() {
        }

        public String getEnglishLang() {
            return WordSearchTextView.LANG_EN;
        }

        public String getJapaneseLang() {
            return WordSearchTextView.LANG_JP;
        }

        public String getKoreanLang() {
            return WordSearchTextView.LANG_KR;
        }
    }
}
