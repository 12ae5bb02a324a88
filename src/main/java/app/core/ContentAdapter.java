package app.core;

import android.content.Context;

/**
 * A list adapter of a content page (news paragraphs...); its rows are tracked under the page's
 * name.
 */
public abstract class ContentAdapter extends BaseListAdapter<Object> {

    public ContentAdapter(Context context) {
        super(context);
    }

    public String getPageName() {
        return getContext().getClass().getSimpleName();
    }
}
