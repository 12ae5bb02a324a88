/*
 * ShareBackendImpl turns the share module's events into these calls, giving each the shared title,
 * description, image and link as an HSShareModel and the platform as an HSShareChannel.
 */
package app.core;

import com.quavivik.hsibusiness.share.model.HSShareChannel;
import com.quavivik.hsibusiness.share.model.HSShareModel;

/**
 * Told how a share to a platform goes: started, then succeeded, failed or cancelled.
 */
public interface ShareListener {

    void onShareStart(HSShareModel shareModel, HSShareChannel channel);

    void onShareSuccess(HSShareModel shareModel, HSShareChannel channel);

    void onShareError(HSShareModel shareModel, HSShareChannel channel);

    void onShareCancel(HSShareModel shareModel, HSShareChannel channel);
}
