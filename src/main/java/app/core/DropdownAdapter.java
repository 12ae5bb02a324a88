/*
 * The adapter is also the ListView's adapter, and that ListView is the popup's content, so
 * setItems refills the visible menu directly. show places the popup; a tap closes it and then
 * hands position and item id to the listener set by setOnItemClickListener.
 */
package app.core;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A dropdown menu of CommentMenuItems in a popup window. A tap on an entry closes the menu and
 * goes to the item click listener with the entry's position.
 */
public class DropdownAdapter extends BaseAdapter {

    private final Context context;
    private final PopupWindow popupWindow;
    private final List<CommentMenuItem> items = new ArrayList<>();
    private AdapterView.OnItemClickListener itemClickListener;

    public DropdownAdapter(Context context) {
        this.context = context;
        ListView listView = new ListView(context);
        // Set before any items exist, so the list starts empty until setItems is called.
        listView.setAdapter(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Closed before the listener runs, so the listener can open something else while
                // the menu is already gone.
                dismiss();
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(parent, view, position, id);
                }
            }
        });
        // 120 dp wide and as tall as its rows; the last argument makes the popup focusable while
        // shown.
        popupWindow = new PopupWindow(listView, DensityUtils.dpToPx(context, 120), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        // With the white background set above, a touch outside the popup dismisses it.
        popupWindow.setOutsideTouchable(true);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setItems(List<? extends CommentMenuItem> newItems) {
        items.clear();
        // The entries are copied into the adapter's own list, so later changes to newItems show
        // only after another setItems.
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    /** Shows the menu in parent's window, as PopupWindow.showAtLocation places it. */
    public void show(View parent, int gravity, int x, int y) {
        popupWindow.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CommentMenuItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are reused when convertView is given; simple_list_item_1 is a single TextView, so
        // the cast holds.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
        CommentMenuItem item = items.get(position);
        view.setText(item.getTitle());
        // The icon goes left of the title, and a null icon clears any icon left from a reused row.
        view.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), null, null, null);
        return view;
    }
}
