/*
 * Shows a confirm dialog with a title, description and confirm and cancel buttons from one layout.
 * Every constructor calls initViews first, so the view fields exist before texts, mode or listener
 * are applied. Button clicks go to the ActionListener as ACTION_CONFIRM or ACTION_CANCEL when one
 * is set; otherwise they just dismiss the dialog. With a listener set, closing the dialog is
 * therefore the listener's job. setPersistent also blocks outside touches, back and search, so
 * only the buttons can end it.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.quavivik.framework.automaticupdate.R;

public class ConfirmDialog2 extends Dialog {
    /**
     * Null until set through a constructor or setActionListener; while it is null, each button
     * dismisses the dialog.
     */
    private ActionListener actionListener;
    public static final int MODE_NO_CANCEL = 1;
    public static final int MODE_DEFAULT = 2;
    public static final int ACTION_CONFIRM = 2457;
    public static final int ACTION_CANCEL = -1;
    private TextView descriptionView = null;
    private TextView titleView;
    private Button confirmButton = null;
    private Button cancelButton;

    /**
     * Reports ACTION_CANCEL (-1) and does not dismiss while a listener is present.
     */
    View.OnClickListener cancelClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (actionListener != null) {
                actionListener.onAction(ACTION_CANCEL);
            } else {
                dismiss();
            }
        }
    };
    View.OnClickListener confirmClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (actionListener != null) {
                actionListener.onAction(ACTION_CONFIRM);
            } else {
                dismiss();
            }
        }
    };

    /**
     * Leaves the layout's own texts in place and both buttons visible.
     */
    public ConfirmDialog2(Context context) {
        super(context);
        initViews();
    }

    public ConfirmDialog2(Context context, int dialogMode, ActionListener actionListener) {
        super(context);
        initViews();
        this.actionListener = actionListener;
        // Must come after initViews because it may hide cancelButton, which is only looked up
        // there.
        applyButtonsMode(dialogMode);
    }


    public ConfirmDialog2(Context context, int dialogMode, ActionListener actionListener, String title, String description, String confirmText, String cancel) {
        super(context);
        initViews();
        this.actionListener = actionListener;
        applyButtonsMode(dialogMode);

        setTexts(title, description, confirmText, cancel);
    }

    /**
     * No listener is set here, so both buttons simply dismiss unless setActionListener is called
     * later.
     */
    public ConfirmDialog2(Context context, String title, String description, String confirmText, String cancel) {
        super(context);
        initViews();
        setTexts(title, description, confirmText, cancel);
    }

    /**
     * Each of the four views takes whatever is passed, null included.
     */
    private void setTexts(String title, String description, String confirmText, String cancel) {
        titleView.setText(title);
        descriptionView.setText(description);
        confirmButton.setText(confirmText);
        cancelButton.setText(cancel);
    }

    /**
     * 设置Action动作监听
     *
     * @param actionListener
     */
    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * 初始化Views
     */
    public void initViews() {
        // Must run before setContentView, because Android throws if a window feature is requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // An empty ColorDrawable is transparent, so only the layout's own background shows.
        getWindow().setBackgroundDrawable(new ColorDrawable());
        setContentView(R.layout.my_dialog);
        descriptionView = (TextView) findViewById(R.id.description);
        titleView = (TextView) findViewById(R.id.title);
        cancelButton = (Button) findViewById(R.id.cancel);
        confirmButton = (Button) findViewById(R.id.confirm);
        // The listener fields are initialised before any constructor body runs, so they are
        // non-null here.
        confirmButton.setOnClickListener(confirmClickListener);
        cancelButton.setOnClickListener(cancelClickListener);
    }

    /**
     * 设置当前的Dialog为 'Persistent'
     * <p/>
     * Persistent - 对话框无法被关闭（点击外部、使用back等），ConfirmDialog2的ActionListener将接管
     * ACTION_CANCEL、ACTION_CONFIRM的事件处理
     *
     * @param flag
     */
    public void setPersistent(boolean flag) {
        // Passing false changes nothing; it does not restore cancelability after an earlier call
        // with true.
        if (flag) {
            this.setCanceledOnTouchOutside(false);
            this.setCancelable(false);
            this.setOnKeyListener(new OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Consuming search as well as back keeps both from closing the dialog; other
                    // keys return false and get default handling.
                    if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * 设置对话框确定框的模式
     *
     * @param buttonsMode
     */
    private void applyButtonsMode(int buttonsMode) {
        // MODE_NO_CANCEL (1) hides the cancel button, and GONE also frees its space; MODE_DEFAULT
        // (2) and any other value leave both buttons shown.
        switch (buttonsMode) {
            case MODE_NO_CANCEL:
                cancelButton.setVisibility(View.GONE);
                break;
            case MODE_DEFAULT:
            default:
                break;
        }
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setCancelText(String cancel) {
        cancelButton.setText(cancel);
    }

    /**
     * 设置描述内容文字
     *
     * @param description
     */
    public void setDescriptionText(String description) {
        descriptionView.setText(description);
    }

    /**
     * 设置确定默认文字
     *
     * @param confirmStr
     */
    public void setConfirmText(String confirmStr) {
        confirmButton.setText(confirmStr);
    }

    /**
     * Receives ACTION_CONFIRM (2457) or ACTION_CANCEL (-1).
     */
    public interface ActionListener {
        /**
         * @param action ConfirmDialog2.ACTION_*
         */
        public void onAction(int action);
    }
}
