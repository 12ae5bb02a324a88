/*
 * List adapter for search-history strings. inflateView creates each row from the
 * item_search_history layout, and bindView hands the row to bindHistoryItem, which writes the item
 * into the row's text view.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.hstask.R;

import java.util.List;

public final class SearchHistoryAdapter2 extends BaseListAdapter<String> {

    public SearchHistoryAdapter2(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    public void bindView(final View view, String item, final int position, final ViewGroup parent) {
        bindHistoryItem(view, item, position, parent);
    }

    /**
     * The view is looked up through ViewFinder on every bind. A null item sets null text, which
     * TextView shows as empty.
     */
    protected void bindHistoryItem(View viewItem, String data, int position, ViewGroup parent) {
        ((TextView) ViewFinder.find(viewItem, R.id.text)).setText(data);
    }

    @Override
    protected View inflateView(final LayoutInflater inflater, final ViewGroup parent) {
        // Passing parent with attachToRoot false gives the row the parent's layout parameters
        // without adding it to the parent here.
        return inflater.inflate(R.layout.item_search_history, parent, false);
    }
}
