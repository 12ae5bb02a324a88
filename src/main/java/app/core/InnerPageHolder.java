/*
 * Extends BulbItemBase with one public, mutable listener field that callers set directly.
 */
package app.core;

/**
 * The options of an inner-page ad (what its page opens with, see BulbItemBase) and the listener that decides whether the ad may show now.
 */
public class InnerPageHolder extends BulbItemBase {
    public CheckListener listener;

    /** Asked last, when the ad could show: true lets it show. */
    public interface CheckListener {
        boolean check();
    }
}
