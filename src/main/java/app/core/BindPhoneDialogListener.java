/*
 * A single callback carrying the dialog's int result code when the dialog closes.
 */
package app.core;

/**
 * Told how the bind-phone dialog ended, with the dialog's result code.
 */
public interface BindPhoneDialogListener {

    void onBindPhoneResult(int result);
}
