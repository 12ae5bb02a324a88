/*
 * Both methods pass the page options' toolbar style, share switch and loading config to
 * ActionBarBinder. attach always lays out the default buttons for the web view's current URL.
 * refresh does the same for a given URL when no navigator data came, and otherwise shows the
 * page's navigator actions at windowAnchor.
 */
package app.core;

import android.view.View;
import android.webkit.WebView;

import com.quavivik.acionbar.ActionBarActivity;
import com.quavivik.js.model.NavigatorActionData;

/**
 * Lays out the action bar buttons of a web page screen from its page options, and the actions a
 * page registers through the navigator.
 */
public class ActionBarHelper {

    public void attach(ActionBarActivity activity, WebView webView, ShareCallback options) {
        // A missing web view gives a null URL instead of failing.
        ActionBarBinder.setupActionBarButtons(activity, options.getToolbarStyle(), options.getShareEnabled(),
                false, null, webView == null ? null : webView.getUrl(), options.getLoadingConfig());
    }

    public void refresh(ActionBarActivity activity, WebView webView, NavigatorActionData data,
            ShareCallback options, String url, View windowAnchor) {
        if (data == null) {
            ActionBarBinder.setupActionBarButtons(activity, options.getToolbarStyle(), options.getShareEnabled(),
                    false, null, url, options.getLoadingConfig());
        } else {
            ActionBarBinder.showNavigatorActions(activity, data, options.getToolbarStyle(),
                    options.getShareEnabled(), url, windowAnchor);
        }
    }
}
