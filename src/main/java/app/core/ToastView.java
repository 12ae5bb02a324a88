/*
 * Default toast content: a LinearLayout holding the inflated toast layout, whose text view
 * receives the text and colour setters.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.hsview.R;

public class ToastView extends LinearLayout implements ToastContent {

    private TextView textView;

    public ToastView(Context context) {
        super(context);
        View root = LayoutInflater.from(context).inflate(R.layout.layout_hjanimtoast, this, false);
        // The inflated root is as wide as the screen, so the toast spans the full width whatever
        // its container.
        addView(root, new ViewGroup.LayoutParams(DensityUtils.getScreenSize(context).x, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView = (TextView) root.findViewById(R.id.toast_text);
    }

    @Override
    public void setText(String text) {
        textView.setText(text);
    }

    @Override
    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    @Override
    public View getView() {
        // Returns the layout itself, so AnimToast adds and animates this object.
        return this;
    }

}
