/*
 * Keeps two analytics key strings in private static fields. They are exposed through static
 * getters and through a Companion singleton whose getters delegate to those same methods, so both
 * access styles always return the same values.
 */
package app.core;

public final class SearchBIKey {

    public static final Companion Companion = new Companion();
    private static String SEARCH_CONFIRM = "search_confirm";
    private static String SEARCH_TO_TASK = "search_to_task";

    public static final class Companion {
        private Companion() {
        }

        public final String getSEARCH_CONFIRM() {
            return SearchBIKey.getSEARCH_CONFIRM();
        }

        public final String getSEARCH_TO_TASK() {
            return SearchBIKey.getSEARCH_TO_TASK();
        }
    }

    public static final String getSEARCH_CONFIRM() {
        return SEARCH_CONFIRM;
    }

    public static final String getSEARCH_TO_TASK() {
        return SEARCH_TO_TASK;
    }
}
