/*
 * The option variant lets a caller replace the default texts. Both variants take a listener for
 * the dialog's result.
 */
package app.core;

import android.content.Context;

/**
 * Shows the dialog that binds a phone number to the user's account, with default texts or those
 * of an option.
 */
public interface IBindPhoneDialog {
    void showBindPhoneDialog(Context context, BindPhoneDialogListener listener);

    void showBindPhoneDialogWithOption(Context context, BindPhoneDialogOption option, BindPhoneDialogListener listener);
}
