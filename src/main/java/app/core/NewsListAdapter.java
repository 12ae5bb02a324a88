/*
 * Base of the issue-list adapters. It holds the ids of read issues as text and the id of the issue
 * read last, and refreshes the list when either changes.
 */
package app.core;

import android.content.Context;

import java.util.Arrays;

/**
 * The issue list of a card's menu: knows which issues were read and which one was read last.
 */
public abstract class NewsListAdapter<T> extends BaseListAdapter<T> {

    protected String[] readNewsIds;
    /**
     * -1 means no issue is current until setCurrentNewsId is called.
     */
    protected long currentNewsId = -1;

    public NewsListAdapter(Context context, String[] readNewsIds) {
        super(context);
        this.readNewsIds = readNewsIds;
    }

    public void setReadNewsIds(String[] ids) {
        readNewsIds = ids;
        notifyDataSetChanged();
    }

    public void setCurrentNewsId(long id) {
        currentNewsId = id;
        notifyDataSetChanged();
    }

    protected boolean isRead(long id) {
        // Ids are compared as text, so id 42 counts as read when "42" is in the array. The array
        // is scanned on each call.
        return readNewsIds != null && Arrays.asList(readNewsIds).contains(String.valueOf(id));
    }
}
