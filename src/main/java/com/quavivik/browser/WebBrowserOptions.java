/*
 * Serializable set of browser display switches built fluently: each setter returns this so calls
 * can be chained, and all three flags default to false.
 */
package com.quavivik.browser;

import java.io.Serializable;

public class WebBrowserOptions implements Serializable {

    private boolean mIsShareDefaultMenu = false;

    private boolean mIsHideActionBar = false;

    private boolean mIsHideProgressBar = false;

    public WebBrowserOptions setShareDefaultMenu(
            boolean pIsShareDefaultMenu) {
        mIsShareDefaultMenu = pIsShareDefaultMenu;
        return this;
    }



    /**
     * The hide methods can only set their flag to true, so a hidden bar cannot be shown again
     * through this object.
     */
    public WebBrowserOptions hideProgressBar() {
        mIsHideProgressBar=true;
        return this;
    }



    public WebBrowserOptions hideActionBar() {
        mIsHideActionBar=true;
        return this;
    }

    public boolean isShareDefaultMenu() {
        return mIsShareDefaultMenu;
    }

    public boolean isHideActionBar() {
        return mIsHideActionBar;
    }

    public boolean isHideProgressBar() {
        return mIsHideProgressBar;
    }


}
