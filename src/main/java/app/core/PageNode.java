/*
 * Nodes chain both ways through previous and next; a new node has no item, no links and both flags
 * false.
 */
package app.core;

import com.quavivik.android.common.pagecontrol.IPageControlItem;

/**
 * One page of a paged reader (a magazine issue) linked to the pages before and after it; the
 * reached flags say that no page lies beyond it on that side.
 */
public class PageNode {
    public IPageControlItem item;
    public PageNode previous;
    public PageNode next;
    public boolean reachedFirst;
    public boolean reachedLast;
}
