/*
 * Wraps another RequestCallback3 and forwards success and failure to it. Start and finish are
 * forwarded only when the wrapped callback is an AccountRequestCallback, so its loading indicator
 * is shown and hidden. When AccountAPI.debugEnabled is set, a failure with a status other than 200
 * runs the retry action instead of notifying the wrapped callback.
 */
package app.core;

import com.quavivik.account.api.BaseAccountModel;

class ChainedRequestCallback<Data extends BaseAccountModel> extends RequestCallback3<Data> {

	RequestCallback3<Data> delegate;
	Runnable retryAction;

	@Override
    public boolean onRequestFail(Data data, int statusCode) {
		return handleFailure(data, statusCode);
    }

	@Override
    public void onRequestSuccess(Data data, int statusCode) {
		notifySuccess(data, statusCode);
    }

	ChainedRequestCallback(RequestCallback3<Data> callb,
						   Runnable onRetryRunnable) {
		delegate = callb;
		retryAction = onRetryRunnable;
	}

	public void notifySuccess(Data data, int statusCode) {
		delegate.onRequestSuccess(data, statusCode);
	}

	@Override
	public void onRequestStart() {
		super.onRequestStart();
		// Any other kind of delegate never receives start or finish.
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

	public boolean handleFailure(Data data, int statusCode) {
		// In this debug case the delegate is not told of the failure, and true is returned at
		// once.
		if (AccountAPI.debugEnabled && statusCode != 200) {
			retryAction.run();
			return true;
		}
		// The delegate's own return value is discarded; the caller gets the superclass result.
		delegate.onRequestFail(data, statusCode);
		return super.onRequestFail(data, statusCode);
	}

}
