package app.core;

import com.quavivik.account.api.BaseAccountModel;
import com.quavivik.account.api.model.APICallbackWithRequest;
import com.quavivik.interfaces.http.hj.AbsRequestData;

/**
 * Wrapped Callback
 * @param <Data> Data model type
 */
class APICallbackWrapper<Data extends BaseAccountModel> extends APICallbackWithRequest {

    APICallbackWithRequest<Data> delegate;
    Runnable retryAction;

    /**
     * Constructor
     * @param other callback
     * @param retry retry action
     */
    APICallbackWrapper(APICallbackWithRequest<Data> other, Runnable retry) {
        delegate = other;
        retryAction = retry;
    }

    /**
     * Each lifecycle event runs the inherited handler first, then the delegate.
     */
    @Override
    public void onRequestStart() {
        super.onRequestStart();
        delegate.onRequestStart();
    }

    @Override
    public void onRequestFinish() {
        super.onRequestFinish();
        delegate.onRequestFinish();
    }

    @Override
    public void onRequestSuccess(AbsRequestData result, int status) {
        notifySuccess((Data) result, status);
    }

    public void notifySuccess(Data model, int status) {
        super.onRequestSuccess(model, status);
        delegate.onRequestSuccess(model, status);
    }

    @Override
    public boolean onRequestFail(AbsRequestData result, int status) {
        return notifyFailure((Data) result, status);
    }

    /**
     * When AccountAPI.debugEnabled is set, a failure only runs retryAction and reports it as
     * handled. Neither the superclass nor the delegate sees the failure.
     */
    public boolean notifyFailure(Data model, int status) {
        if (AccountAPI.debugEnabled) {
            retryAction.run();
            return true;
        } else {
            super.onRequestFail(model, status);
            return delegate.onRequestFail(model, status);
        }
    }

    @Override
    public void setRequest(WebRequest request) {
        super.setRequest(request);
        delegate.setRequest(request);
    }
}
