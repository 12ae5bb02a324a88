/*
 * Holds icon resource ids, a count and click listeners behind getters only. No setter exists, so
 * every instance answers 0 for the ids and the count and null for each listener; this includes
 * what Builder.build returns.
 */
package app.core;

import android.view.View;

/**
 * The custom buttons of a web page's action bar: the share listener and up to two icon buttons
 * with their listeners. A page built with a plain {@link Builder} has none.
 */
public class ActionBarButtons {

    private int firstIconRes;
    private int secondIconRes;
    private int extraCount;
    private View.OnClickListener shareListener;
    private View.OnClickListener firstListener;
    private View.OnClickListener secondListener;

    public int getFirstIconRes() {
        return firstIconRes;
    }

    public int getSecondIconRes() {
        return secondIconRes;
    }

    public int getExtraCount() {
        return extraCount;
    }

    public View.OnClickListener getShareListener() {
        return shareListener;
    }

    public View.OnClickListener getFirstListener() {
        return firstListener;
    }

    public View.OnClickListener getSecondListener() {
        return secondListener;
    }

    public static class Builder {
        /**
         * Returns a fresh empty instance on each call, and callers should read 0 and null as no
         * button.
         */
        public ActionBarButtons build() {
            return new ActionBarButtons();
        }
    }
}
