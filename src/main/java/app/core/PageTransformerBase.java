/*
 * Subclasses get each page's view with a float position, so a page between two slots gets a
 * fraction such as 0.5.
 */
package app.core;

import android.view.View;

/**
 * Base of the page transformers: each page of the pager is handed over with its position, 0 for
 * the page in the centre, -1 and 1 for its neighbours.
 */
public abstract class PageTransformerBase {

    protected abstract void transformPage(View view, float position);
}
