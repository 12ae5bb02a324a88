/*
 * An abstract base whose items are plain Objects, so one page's list can hold items of several
 * kinds.
 */
package app.core;

import android.content.Context;

/**
 * A list adapter of a content page (news paragraphs...).
 */
public abstract class ContentAdapter extends BaseListAdapter<Object> {

    public ContentAdapter(Context context) {
        super(context);
    }
}
