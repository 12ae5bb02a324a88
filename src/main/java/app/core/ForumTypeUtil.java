/*
 * Maps the three search result type strings to row codes 1 to 3, and to title strings from
 * resources.
 */
package app.core;

import com.quavivik.normandy.R;

/**
 * The kinds of search result: their row type in the result list and their group title.
 */
public class ForumTypeUtil {

    public static int getTypeCode(String type) {
        // Comparing from the literal side lets a null type through without an exception; null and
        // unknown types give 0.
        if ("card".equals(type)) {
            return 1;
        } else if ("circle".equals(type)) {
            return 2;
        } else if ("topic".equals(type)) {
            return 3;
        }
        return 0;
    }

    public static String getTypeName(String type) {
        int res;
        if ("card".equals(type)) {
            res = R.string.search_type_card;
        } else if ("circle".equals(type)) {
            res = R.string.search_type_circle;
        } else if ("topic".equals(type)) {
            res = R.string.search_type_topic;
        } else {
            // Unknown types get an empty title without touching resources.
            return "";
        }
        return AppContext.getInstance().getContext().getString(res);
    }
}
