/*
 * Contract for a toast's view and its text setters, used by AnimToast.
 */
package app.core;

import android.view.View;

public interface ToastContent {

    public void setText(String text);
    public void setTextColor(int color);

    public View getView();

}
