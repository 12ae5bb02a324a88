/*
 * Two-button message dialog built on CommonDialog, with a builder that inflates a caller's layout
 * as the content and wires up the buttons. The builder creates the dialog right away, so its
 * setters only adjust that one instance and can be chained in any order before show().
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.quavivik.hsview.R;

/**
 * 提示信息Dialog  两个按钮
 */
public class MessageDialog extends CommonDialog {

    /**
     * @param context 上下文
     */
    public MessageDialog(Context context) {
        super(context);
    }

    /**
     * Converts ma from dp to px and sets it as the top margin of the view with id ll, so the
     * content must already contain that view inside a LinearLayout.
     */
    public void setTopMargin(int ma) {
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) findViewById(R.id.ll).getLayoutParams();
        param.setMargins(0, DensityUtils.dpToPx(getContext(), ma), 0, 0);
        findViewById(R.id.ll).setLayoutParams(param);
    }

    public static class MessageDialogBuilder {

        private Context context;

        private MessageDialog dialog;

        private View contentView;

        public MessageDialogBuilder(Context context, int layout) {
            this.context = context;

            // Because the root is null, the layout's own root layout_ attributes are not applied.
            contentView = LayoutInflater.from(this.context).inflate(layout, null, false);
            dialog = new MessageDialog(this.context);
            dialog.setContent(contentView);
            dialog.setCanceledOnTouchOutside(true);

            // The default left button only dismisses; setPositiveButton passes its listener to
            // this same left-button setter.
            dialog.setLeftButtonRes(R.string.ok, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        }

        public static MessageDialogBuilder create(Context context, int layout) {
            return new MessageDialogBuilder(context, layout);
        }

        public MessageDialogBuilder setPositiveButton(int res, View.OnClickListener l) {
            dialog.setLeftButtonRes(res, l);
            return this;
        }

        public MessageDialogBuilder setNegativeButton(int res, View.OnClickListener l) {
            dialog.setRightButtonRes(res, l);
            return this;
        }

        /**
         * Passes the color to both the left and the right button color setters.
         */
        public MessageDialogBuilder setTitle(int color) {
            dialog.setLeftButtonColor(color);
            dialog.setRightButtonColor(color);
            return this;
        }

        public View getContentView() {
            return contentView;
        }

        public Context getContext() {
            return context;
        }

        public MessageDialog getDialog() {
            return dialog;
        }

        public void show() {
            this.dialog.show();
        }

        public void dismiss() {
            this.dialog.dismiss();
        }
    }
}
