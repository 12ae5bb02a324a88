/*
 * List adapter that shows each ExplanationItem's explanation text in a single-row layout. newView
 * inflates the row and stores its TextView in a ViewHolder set as the view tag. bindView casts
 * each item and fills that cached TextView, so rows avoid a lookup on reuse.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.hsview.textview.wordselect.R;

import java.util.List;

public class ExplanationAdapter extends ListAdapterBase {

	public ExplanationAdapter(Context context, List<?> data) {
		super(context, data);
	}

	@Override
	protected View newView(LayoutInflater inflater, ViewGroup parent) {
		View v = inflater.inflate(R.layout.item_popup_up_search_window, null);
		ViewHolder holder = new ViewHolder();
		holder.explanationView = (TextView) v.findViewById(R.id.explanation);
		v.setTag(holder);
		return v;
	}

	protected void bindExplanation(View v, ExplanationItem data, int poision,
			ViewGroup parent) {
		ViewHolder holder = (ViewHolder) v.getTag();
		// Relies on the ViewHolder tag attached in newView; a view inflated any other way has no
		// holder here.
		holder.explanationView .setText(data.getExplanation());
	}

	class ViewHolder {
		TextView explanationView;
	}

	@Override
	protected void bindView(View v, Object data, int poision, ViewGroup parent) {
		// Every element of the data list must be an ExplanationItem, or this cast throws
		// ClassCastException.
		bindExplanation(v, (ExplanationItem) data, poision, parent);
	}
}
