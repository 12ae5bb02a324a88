/*
 * Concatenates a fixed scheme base with a page name and its ids as query parameters.
 */
package app.core;

import android.content.Context;

/**
 * Builds the app's own links to circle pages, as the scheme activity reads them.
 */
public class DeepLinkBuilder {

    private static final String BASE = "example://app.example/";

    public static String buildTopicDetailUri(Context context, long topicId) {
        return BASE + "topicdetail?topicid=" + topicId;
    }

    /** A topic link with a card id opens the magazine detail of that card. */
    public static String buildTopicDetailUri(Context context, String cardId) {
        return BASE + "topicdetail?cardid=" + cardId;
    }

    public static String buildCommentDetailUri(Context context, long topicId, long commentId) {
        // E.g. topic 12 and comment 34 give the base followed by
        // "commentdetail?topicid=12&commentid=34".
        return BASE + "commentdetail?topicid=" + topicId + "&commentid=" + commentId;
    }
}
