/*
 * Popup list of NavigatorInfo entries, each shown as a single title row inflated from
 * web_popup_list_item. Rows keep a ViewHolder in the view's tag so the title view is looked up
 * once per inflated row.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.browser.R;
import com.quavivik.js.model.NavigatorInfo;

public class PopupAdapter extends BasePopupList<NavigatorInfo> {

    public PopupAdapter(Context context) {
        // Both dimensions are WRAP_CONTENT, so setItems sizes the popup to the widest row and the
        // summed row heights.
        super(context, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public View createView(int position, NavigatorInfo item, View convertView, ViewGroup parent) {
        return bindView(position, item, convertView, parent);
    }

    public View bindView(int position, NavigatorInfo info, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // During measurement the base class always passes a null convertView, so each measure
        // inflates a new row.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.web_popup_list_item, null);
            viewHolder = new ViewHolder();
            convertView.setTag(viewHolder);

            viewHolder.titleView = (TextView) convertView.findViewById(R.id.textView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A null entry leaves whatever title a recycled row already showed.
        if (info != null) {
            viewHolder.titleView.setText(info.getTitle());
        }

        return convertView;
    }

    class ViewHolder {
        TextView titleView;
    }

}
