/*
 * A list adapter that shows plain strings, one per row, in rows inflated from item_search_history.
 * Each row's text view is filled from its item. Arrays are wrapped with Arrays.asList before
 * reaching the base adapter.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.normandy.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchHistoryAdapter extends BaseListAdapter {

	public SearchHistoryAdapter(Context context, List datas) {
		super(context, datas);
	}

	public SearchHistoryAdapter(Context context, String[] datas) {
		this(context, Arrays.asList(datas));
	}

	public void setItems(String[] datas) {
		setItems(Arrays.asList(datas));
	}

	/**
	 * Replaces the items with a new empty list instead of emptying the current one. A list from
	 * Arrays.asList is fixed-size and could not be cleared in place.
	 */
	public void clear() {
		setItems(new ArrayList());
	}

	@Override
	protected void bindView(View convertView, Object item, int position, ViewGroup parent) {
		// Every item must be a String; any other type fails this cast with ClassCastException.
		bindString(convertView, (String) item, position, parent);
	}

	protected void bindString(View convertView, String item, int position, ViewGroup parent) {
		TextView contentView = (TextView) ViewFinder.find(convertView, com.quavivik.js.R.id.text);
		contentView.setText(item);
	}

	@Override
	protected View inflateView(LayoutInflater inflater, ViewGroup parent) {
		return inflater.inflate(R.layout.item_search_history, parent, false);
	}
}
