/*
 * List adapter over an optional item list that leaves row creation and binding to subclasses.
 * getView creates a row only when the list view offers no recycled one, trying createView first
 * and then inflateView. It then passes the row and the item at that position to bindView, so
 * recycled rows are bound again without being created.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

	private final Context context;
	/**
	 * May be null, from the one-argument constructor or setItems(null); getCount then reports 0
	 * and getItem returns null.
	 */
	private List<T> items;

	public BaseListAdapter(Context context) {
		this.context = context;
    }

	public BaseListAdapter(Context context, List<T> items) {
		this.context = context;
		this.items = items;
    }

	public Context getContext() {
		return context;
    }

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
    }

	@Override
	public T getItem(int position) {
		// A position outside the list is passed straight to List.get, which throws.
		return items != null ? items.get(position) : null;
    }

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so ids follow positions and not items after setItems.
		return position;
    }

	public void setItems(List<T> items) {
		this.items = items;
		// Notifying makes the attached list view call getCount and getView again for the new list.
		notifyDataSetChanged();
    }

	public List<T> getItems() {
		return items;
    }

	/**
	 * Fallback used by getView when createView returns null.
	 */
	@Deprecated
	protected View inflateView(LayoutInflater inflater, ViewGroup parent) {
		return null;
	}

	/**
	 * @param pos    position in list
	 */
	protected View createView(LayoutInflater inflater, int pos, ViewGroup parent) {
		return null;
	}

	protected abstract void bindView(View view, T item, int pos, ViewGroup parent);

	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		if (view == null) {
			view = createView(LayoutInflater.from(context), pos, parent);

			// A subclass must override createView or inflateView; with both defaults the view
			// stays null and bindView receives null.
			if (view == null) {
				view = inflateView(LayoutInflater.from(context), parent);
			}
		}

		T item = getItem(pos);
		bindView(view, item, pos, parent);

		return view;
    }

}
