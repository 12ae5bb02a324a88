/*
 * Wraps a PopupWindow around a ListView backed by a plain ArrayAdapter of strings, sized to its
 * content. Subclasses fill the rows through setItems, the two listener setters wrap the caller's
 * callbacks, and show drops the popup below an anchor view.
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

import java.util.List;

/**
 * A popup list of text items under an anchor view; a tap on an item closes it and reaches the item
 * listener.
 */
public class LanguageSelectorHost extends PopupWindow {

    /** Told when the popup has closed. */
    public interface LanguagePopupDismissListener {
        void onDismiss();
    }

    private final ListView listView;
    private final ArrayAdapter<String> adapter;

    public LanguageSelectorHost(Context context) {
        super(context);
        listView = new ListView(context);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable together with outside-touchable and focusable lets a tap outside
        // or the back key close the popup; focusable also routes key input to it.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public void setItems(List<String> items) {
        // Clearing first replaces the rows rather than appending to them; the adapter refreshes
        // the list on each change by itself.
        adapter.clear();
        adapter.addAll(items);
    }

    public void setOnItemClickListener(final AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // dismiss runs before the caller's listener, so any dismiss listener has already
                // fired when onItemClick is reached.
                dismiss();
                listener.onItemClick(parent, view, position, id);
            }
        });
    }

    public void setOnDismissListener(final LanguagePopupDismissListener listener) {
        // PopupWindow keeps only one dismiss listener, so a new call replaces the earlier one.
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                listener.onDismiss();
            }
        });
    }

    public void show(View anchor) {
        showAsDropDown(anchor);
    }
}
