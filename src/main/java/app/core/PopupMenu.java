/*
 * A popup menu built from a ListView inside a focusable PopupWindow. setItems fills the adapter,
 * and show places the window inside parent at a gravity and offset. A tap on a row closes the
 * window before the click listener, if one is set, gets the row's position, which getItem maps
 * back to its CommentMenuItem.
 */
package app.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A small popup list of menu items (their titles), shown at a place on the screen; a tap on an
 * item dismisses the popup and reports the item's position.
 */
public class PopupMenu {

    private final PopupWindow window;
    private final ArrayAdapter<CommentMenuItem> adapter;
    private AdapterView.OnItemClickListener listener;

    public PopupMenu(Context context) {
        // The root of simple_list_item_1 is a TextView; the override writes each item's title into
        // it in place of ArrayAdapter's default toString text.
        adapter = new ArrayAdapter<CommentMenuItem>(context, android.R.layout.simple_list_item_1, new ArrayList<CommentMenuItem>()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setText(getItem(position).getTitle());
                return view;
            }
        };
        ListView listView = new ListView(context);
        listView.setAdapter(adapter);
        listView.setBackgroundColor(Color.WHITE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A click can only come after the constructor has set window; the popup closes
                // before the listener runs.
                window.dismiss();
                if (listener != null) {
                    listener.onItemClick(parent, view, position, id);
                }
            }
        });
        // The last argument makes the window focusable, so it takes touch and key input while
        // shown.
        window = new PopupWindow(listView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Together with outside touch, the transparent background lets a tap outside the list
        // dismiss the popup.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOutsideTouchable(true);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setItems(List<CommentMenuItem> items) {
        // Replaces all items; ArrayAdapter refreshes the list on these changes.
        adapter.clear();
        adapter.addAll(items);
    }

    public CommentMenuItem getItem(int position) {
        return adapter.getItem(position);
    }

    public boolean isShowing() {
        return window.isShowing();
    }

    public void dismiss() {
        window.dismiss();
    }

    public void show(View parent, int gravity, int x, int y) {
        window.showAtLocation(parent, gravity, x, y);
    }
}
