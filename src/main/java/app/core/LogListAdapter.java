/*
 * Feeds a list widget from a list of LogEntry rows, one plain TextView per row showing the entry's
 * content. The row id is simply the position.
 */
package app.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The lines of a web page's debug panel: one text row a log line, in the order they came.
 */
public class LogListAdapter extends BaseAdapter {
    private final Context context;
    private List<LogEntry> logs;

    public LogListAdapter(Context context, List<LogEntry> logs) {
        this.context = context;
        // A null list becomes an empty one, so getCount never needs a null check. A non-null list
        // is kept as given, so later changes the caller makes to it show through.
        this.logs = logs == null ? new ArrayList<LogEntry>() : logs;
    }

    public void updateLogs(List<LogEntry> logs) {
        // Copies the list, so later changes to the caller's list no longer reach the adapter. The
        // ArrayList copy constructor throws on a null argument.
        this.logs = new ArrayList<LogEntry>(logs);
    }

    @Override
    public int getCount() {
        return logs.size();
    }

    @Override
    public LogEntry getItem(int position) {
        return logs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The recycled view is reused only when it is a TextView; otherwise a new one is made with
        // the adapter's context.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setText(getItem(position).getContent());
        return view;
    }
}
