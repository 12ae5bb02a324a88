/*
 * A thin subclass that renames CommonDialog's setters. Each method forwards its arguments
 * unchanged to one base method and adds no state or checks.
 */
package app.core;

import android.content.Context;
import android.view.View;

/**
 * CommonDialog with a description, button texts from string resources and an image.
 */
public class CommonAlertDialog extends CommonDialog {

    public CommonAlertDialog(Context context) {
        super(context);
    }

    public void setFirstDescription(String text) {
        setFirstDescriptionText(text);
    }

    public void setLeftButton(int resId, View.OnClickListener listener) {
        setLeftButtonRes(resId, listener);
    }

    public void setRightButton(int resId, View.OnClickListener listener) {
        setRightButtonRes(resId, listener);
    }

    public void setImageResource(int resId) {
        setImageRes(resId);
    }

    /**
     * Passes cancelable on to showCancelable and adds no check of its own.
     */
    public void showSafely(boolean cancelable) {
        showCancelable(cancelable);
    }
}
