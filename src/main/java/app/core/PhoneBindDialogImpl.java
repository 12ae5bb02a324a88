/*
 * Shows a phone-binding dialog that cannot be cancelled and forwards its result to the caller's
 * listener. The plain entry point builds a default option and delegates to the option-taking
 * method. That method fills each of the dialog's four texts from the option or, when that text is
 * empty, from a string resource. Results 2, 3 and 10 are only logged, and every other result
 * reaches listener.onBindPhoneResult once per onResult call.
 */
package app.core;

import org.jetbrains.annotations.NotNull;
import android.content.Context;
import android.text.TextUtils;

import com.quavivik.account.R;

import kotlin.jvm.internal.Intrinsics;


public final class PhoneBindDialogImpl implements IBindPhoneDialog {

    @Override
    public void showBindPhoneDialog(@NotNull Context context,
                                    @NotNull BindPhoneDialogListener listener) {
        // These Kotlin null checks throw at once on a null argument, before any dialog is built.
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        // Built with no fields set; any text it leaves empty falls back to the string resources
        // below.
        BindPhoneDialogOption option = new BindPhoneDialogOption.Builder().build();
        Intrinsics.checkExpressionValueIsNotNull(option, "BindPhoneDialogOption.Builder().build()");
        showBindPhoneDialogWithOption(context, option, listener);
    }

    @Override
    public void showBindPhoneDialogWithOption(@NotNull Context context,
                                              @NotNull BindPhoneDialogOption option,
                                              @NotNull final BindPhoneDialogListener listener) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(option, "option");
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        RegisterPhoneDialog dialog =
                new RegisterPhoneDialog(context).buildDialog()
                        .setTitleText(TextUtils.isEmpty(option.getTitle())
                                ? context.getString(R.string.dialog_register_phone_title)
                                : option.getTitle())
                        .setDescriptionText(TextUtils.isEmpty(option.getDescription())
                                ? context.getString(R.string.dialog_register_phone_description)
                                : option.getDescription())
                        .setBindButtonText(TextUtils.isEmpty(option.getBindButtonText())
                                ? context.getString(R.string.dialog_register_phone_bind_phone)
                                : option.getBindButtonText())
                        .setSmsButtonText(TextUtils.isEmpty(option.getSmsButtonText())
                                ? context.getString(R.string.dialog_register_phone_get_sms)
                                : option.getSmsButtonText())
                        .setResultListener(new RegisterPhoneDialog.ResultListener() {
                            @Override
                            public void onResult(int result) {
                                Logger5.info("showBindPhoneDialog onDismiss: " + result);
                                // these results keep the bind flow going instead of reporting back
                                switch (result) {
                                    case 2:
                                    case 10:
                                    case 3:
                                        Logger5.info("showBindPhoneDialog continue bind");
                                        break;
                                    default:
                                        // Any other code, such as 0 or a negative value, is passed
                                        // to the listener unchanged.
                                        listener.onBindPhoneResult(result);
                                }
                            }
                        });
        // Not cancelable, so the back key cannot dismiss the dialog.
        dialog.setCancelable(false);
        dialog.show();
    }

}
