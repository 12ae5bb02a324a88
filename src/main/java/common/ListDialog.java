/*
 * Builds and shows a dialog whose only content is a ListView of strings. A pick closes the dialog
 * and then forwards the same click to the caller's listener.
 */
package common;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * A dialog that lists choices; picking one closes it and tells the listener.
 */
public class ListDialog {

    /**
     * cancelable decides whether back or an outside tap may close the dialog without a pick. The
     * dialog is returned already shown.
     */
    public static AlertDialog show(Activity activity, List<String> items, final AdapterView.OnItemClickListener listener, boolean cancelable) {
        ListView listView = new ListView(activity);
        listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items));
        final AlertDialog dialog = new AlertDialog.Builder(activity).setView(listView).setCancelable(cancelable).create();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
                // The dialog is dismissed before the listener runs, so the listener sees it closed
                // and may open another.
                dialog.dismiss();
                listener.onItemClick(parent, view, position, id);
            }
        });
        dialog.show();
        return dialog;
    }
}
