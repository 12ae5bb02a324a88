/*
 * Shows a toast on success and on failure; start and cancel pass silently, so a cancelled share
 * shows the user nothing.
 */
package app.core;

import com.quavivik.hsibusiness.share.model.HSShareChannel;
import com.quavivik.hsibusiness.share.model.HSShareModel;
import com.quavivik.normandy.R;

/**
 * The app's share listener, in force until a page sets its own: tells the user how a share ended.
 */
public class ShareListenerImpl implements ShareListener {

    /**
     * Returns this same object, so it can be handed over wherever a built ShareListener is
     * expected.
     */
    public ShareListener build() {
        return this;
    }

    @Override
    public void onShareStart(HSShareModel shareModel, HSShareChannel channel) {
    }

    @Override
    public void onShareSuccess(HSShareModel shareModel, HSShareChannel channel) {
        ToastUtil.show(R.string.start_share_success);
    }

    @Override
    public void onShareError(HSShareModel shareModel, HSShareChannel channel) {
        ToastUtil.show(R.string.start_share_failed);
    }

    @Override
    public void onShareCancel(HSShareModel shareModel, HSShareChannel channel) {
    }
}
