/*
 * Maps confirm-style names onto CommonDialog's calls: the message setters fill the first
 * description, the positive, confirm and right setters all set the right button, the negative and
 * left setters set the left one, and both show methods call showCancelable.
 */
package app.core;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * CommonDialog in confirm form: a message, a negative (left) and a positive (right) button.
 */
public class ConfirmDialog extends CommonDialog {

    public ConfirmDialog(Context context) {
        super(context);
    }

    public ConfirmDialog(Context context, int theme) {
        super(context, theme);
    }

    public void setMessage(String message) {
        setFirstDescriptionText(message);
    }

    public void setMessage(int resId) {
        setFirstDescriptionRes(resId);
    }

    public void setMessage(int resId, boolean singleLine) {
        setFirstDescriptionResSingleLine(resId, singleLine);
    }

    public void setMessageWithIcon(String message, Drawable icon) {
        setFirstDescriptionWithIcon(message, icon);
    }

    public void setPositiveButton(int resId, View.OnClickListener listener) {
        setRightButtonRes(resId, listener);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        setRightButton(text, listener);
    }

    /**
     * setConfirmButton and setRightButton write the same right button as setPositiveButton.
     */
    public void setConfirmButton(int resId, View.OnClickListener listener) {
        setRightButtonRes(resId, listener);
    }

    public void setRightButton(int resId, View.OnClickListener listener) {
        setRightButtonRes(resId, listener);
    }

    public void setNegativeButton(int resId, View.OnClickListener listener) {
        setLeftButtonRes(resId, listener);
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        setLeftButton(text, listener);
    }

    public void setLeftButton(int resId, View.OnClickListener listener) {
        setLeftButtonRes(resId, listener);
    }

    public void setCustomView(View view) {
        setContent(view);
    }

    public void hideTitle() {
        // Looks the title view up by id in the dialog's own layout, so that layout must hold the
        // id.
        findViewById(com.quavivik.hsview.R.id.title).setVisibility(View.GONE);
    }

    public void showSingleButton() {
        // Only the left button is hidden, which leaves the positive (right) button as the single
        // choice.
        hideLeftButton();
    }

    public void show(boolean cancelable) {
        showCancelable(cancelable);
    }

    /**
     * Does the same as show(boolean).
     */
    public void showDialog(boolean cancelable) {
        showCancelable(cancelable);
    }
}
