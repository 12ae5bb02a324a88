/*
 * Hands a tapped shelf item's action value to UrlRouter, along with the tapped view's context.
 */
package app.core;

import android.view.View;

import com.quavivik.cshelf.data.model.BaseActionMetadata;

/**
 * Runs the action of a tapped content-shelf item: its value is a link (a web address or one of
 * the app's own scheme links) that opens its page.
 */
public class ActionDispatcherImpl implements ShelfActionHelper.ActionDispatcher {

    @Override
    public void dispatch(View view, BaseActionMetadata metadata) {
        // Both the view and the metadata are dereferenced here, so neither may be null.
        UrlRouter.openUrl(view.getContext(), metadata.getActionValue());
    }
}
