/*
 * A single-method listener that receives the CommentChangeLog describing each comment change.
 */
package app.core;

import com.quavivik.hstaskcomment.api.model.CommentChangeLog;

/**
 * Told by CommentChangeNotifier when a comment is added, changed or deleted somewhere in the app.
 */
public interface CommentChangeListener {

    void onCommentChange(CommentChangeLog log);
}
