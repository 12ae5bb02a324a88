package app.core;

import com.quavivik.account.api.BaseAccountModel;

class ChainedRequestCallback<Data extends BaseAccountModel> extends RequestCallback3<Data> {

	RequestCallback3<Data> delegate;
	Runnable retryAction;

	@Override
    public boolean onRequestFail(Data b, int statusCode) {
		return handleFailure(b, statusCode);
    }

	@Override
    public void onRequestSuccess(Data b, int statusCode) {
		notifySuccess(b, statusCode);
    }

	ChainedRequestCallback(RequestCallback3<Data> callb,
						   Runnable onRetryRunnable) {
		delegate = callb;
		retryAction = onRetryRunnable;
	}

	public void notifySuccess(Data b, int statusCode) {
		delegate.onRequestSuccess(b, statusCode);
	}

	@Override
	public void onRequestStart() {
		super.onRequestStart();
		if (delegate instanceof AccountRequestCallback) {
			((AccountRequestCallback<Data>) delegate).onRequestStart();
		}
	}

	@Override
	public void onRequestFinish() {
		super.onRequestFinish();
		if (delegate instanceof AccountRequestCallback) {
			((AccountRequestCallback<Data>) delegate).onRequestFinish();
		}
	}

	public boolean handleFailure(Data b, int statusCode) {
		if (AccountAPI.debugEnabled && statusCode != 200) {
			retryAction.run();
			return true;
		}
		delegate.onRequestFail(b, statusCode);
		return super.onRequestFail(b, statusCode);
	}

}
