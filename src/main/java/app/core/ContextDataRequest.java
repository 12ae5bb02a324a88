/*
 * Binds a request callback to a Context, so a failed request whose data carries a server message
 * shows that message there as a toast.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.hsbase.api.apimodel.BaseRequestData;
import com.quavivik.hsinterface.http.AbsRequestData;

/**
 * A request callback bound to a screen: a failure shows the server's message there.
 */
public abstract class ContextDataRequest<T extends AbsRequestData> extends ResultCallback4<T> {

    private final Context context;

    public ContextDataRequest(Context context) {
        this.context = context;
    }

    @Override
    public boolean onFailure(T data, int code) {
        // All three checks must hold. A null context, another data type or an empty message leaves
        // the failure to ResultCallback4, and true is returned only after the toast.
        if (context != null && data instanceof BaseRequestData
                && !TextUtils.isEmpty(((BaseRequestData) data).getMessage())) {
            ToastUtil.show(context, ((BaseRequestData) data).getMessage());
            return true;
        }
        return super.onFailure(data, code);
    }
}
