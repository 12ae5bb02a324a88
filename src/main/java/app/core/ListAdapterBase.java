/*
 * Connects BaseListAdapter's inflateView hook to the newView hook that subclasses implement, and
 * accepts lists of any element type through raw casts.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A list adapter whose subclasses make a row with newView and fill it with bindView.
 */
public abstract class ListAdapterBase extends BaseListAdapter {

    public ListAdapterBase(Context context, List<?> data) {
        super(context, (List) data);
    }

    public void setData(List<?> data) {
        // notifyDataSetChanged follows so that the list view redraws with the new items.
        setItems((List) data);
        notifyDataSetChanged();
    }

    protected abstract View newView(LayoutInflater inflater, ViewGroup parent);

    @Override
    protected View inflateView(LayoutInflater inflater, ViewGroup parent) {
        return newView(inflater, parent);
    }
}
