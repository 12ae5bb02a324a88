/*
 * A popup drop-down of earlier user names, built in code from a white ListView backed by an
 * ArrayAdapter of strings. The caller fills it with setData, sets a listener and shows it under
 * the name field. A tap on a row closes the popup first and then forwards the tap to the listener.
 */
package common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

/**
 * The drop-down list of the user names logged in before, under the user name field. Picking a
 * name closes it and tells the listener the position.
 */
public class UserNamePopup {

    private final PopupWindow popupWindow;
    private final ListView listView;
    private final ArrayAdapter<String> adapter;
    private AdapterView.OnItemClickListener listener;

    public UserNamePopup(Context context) {
        listView = new ListView(context);
        listView.setBackgroundColor(0xFFFFFFFF);
        // Each name shows in the platform's one-line list row.
        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup closes before the listener runs, so the listener sees it closed and
                // may open it again.
                dismiss();
                if (listener != null) {
                    listener.onItemClick(parent, view, position, id);
                }
            }
        });
        popupWindow = new PopupWindow(listView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // A touch outside the popup closes it without picking a name.
        popupWindow.setOutsideTouchable(true);
    }

    public void setListener(AdapterView.OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * This replaces the whole list. An empty list leaves an empty popup.
     */
    public void setData(List<String> names) {
        adapter.clear();
        adapter.addAll(names);
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    /** Shows the list under the anchor, as wide as it. */
    public void show(View anchor, int xOffset, int yOffset) {
        // The width is read again on every show, so it follows the anchor's current size. An
        // anchor that is not laid out yet has width 0.
        popupWindow.setWidth(anchor.getWidth());
        popupWindow.showAsDropDown(anchor, xOffset, yOffset);
    }
}
