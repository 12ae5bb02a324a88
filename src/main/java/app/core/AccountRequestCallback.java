/*
 * Base callback for account API requests: it shows a loading indicator through AccountManager3
 * when a request starts and hides it when the request finishes. On failure it shows one toast,
 * chosen from the network state, the HTTP status and the model's error code, and then reports the
 * failure as not handled.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.account.R;
import com.quavivik.account.api.BaseAccountModel;

public abstract class AccountRequestCallback<Data extends BaseAccountModel> extends RequestCallback3<Data> {
	protected Context context;

	public AccountRequestCallback(Context ctx) {
		context = ctx;
    }

	@Override
	public void onRequestStart() {
		AccountManager3.getInstance().showLoading(context);
	}

	@Override
	public void onRequestFinish() {
		AccountManager3.getInstance().hideLoading();
	}

	@Override
    public boolean onRequestFail(Data model, int statusCode) {
		return handleError(model, statusCode);
    }

	/**
	 * The code parameter is ignored; only the model's own code is checked, against the same value
	 * that handleError maps to the invalid-access-token message.
	 */
	protected boolean isInvalidToken(Data model, int code) {
		return model.getCode() == 50000;
	}

    public boolean handleError(Data model, int statusCode) {
        // The toast uses the application-wide context from AppContextHolder, not the context field
        // passed to the constructor.
        final Context ctx = AppContextHolder.getInstance().getContext();
        int errno = model.getCode();

		// The checks run in order, so when the network is down the no-network message wins
		// whatever the codes are, and HTTP 400 wins over any model error code.
		if (!NetworkUtils3.isNetworkAvailable(ctx)) {
			ToastUtils2.show(ctx, R.string.account_code_no_network);
		}else if (statusCode == 400) {
			ToastUtils2.show(ctx, R.string.account_code_token_error);
		}else if (errno == -8193) {
			ToastUtils2.show(ctx, R.string.account_code_access_deny);
		}else if (errno == -8196) {
			ToastUtils2.show(ctx, R.string.account_code_anonymous_user_disallowed);
		}else if (errno == -8194) {
			ToastUtils2.show(ctx, R.string.account_code_exceed_quota);
		}else if (errno == 50000) {
			ToastUtils2.show(ctx, R.string.account_code_invalid_access_token);
		}else if (errno == -8197) {
			ToastUtils2.show(ctx, R.string.account_code_no_active);
		}else if (errno == -1) {
			ToastUtils2.show(ctx, R.string.account_code_unknown_error);
		}else {
			// For codes not listed above, the server's own message is shown; an empty or null
			// message falls back to the no-network text.
			String msg = model.getMessage();
			if (TextUtils.isEmpty(msg)) {
				ToastUtils2.show(ctx, R.string.account_code_no_network);
			}else {
				ToastUtils2.showMessage(ctx, msg);
			}
		}
		// The result is always false, whatever message was shown.
		return false;
    }

}
