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
    public boolean onRequestFail(Data b, int statusCode) {
		return handleError(b, statusCode);
    }

	protected boolean isInvalidToken(Data b, int code) {
		return b.getCode() == 50000;
	}

    public boolean handleError(Data b, int statusCode) {
        final Context ctx = AppContextHolder.getInstance().getContext();
        int errno = b.getCode();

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
			String msg = b.getMessage();
			if (TextUtils.isEmpty(msg)) {
				ToastUtils2.show(ctx, R.string.account_code_no_network);
			}else {
				ToastUtils2.showMessage(ctx, msg);
			}
		}
		return false;
    }

}
