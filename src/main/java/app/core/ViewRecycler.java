/*
 * Keeps detached views in per-type SparseArrays, keyed by list position, so they can be handed
 * back for reuse. setViewTypeCount must run first, because it creates the piles every other method
 * reads. addScrapView stores a view and getScrapView takes one back out. scrapActiveViews moves
 * the active slots into the piles, then trims each pile to the length of the active array.
 */
package app.core;

import android.os.Build;
import android.util.SparseArray;
import android.view.View;

/**
 * 按 viewType 缓存可复用的 View
 */
public class ViewRecycler {

    private View[] activeViews = new View[0];
    private int[] activeViewTypes = new int[0];
    private SparseArray<View>[] scrapViews;
    private int viewTypeCount;
    private SparseArray<View> currentScrapViews;


    /**
     * Replaces all piles and drops any views they held. With one type, currentScrapViews is pile
     * 0, and the single-type paths use it directly.
     */
    public void setViewTypeCount(int viewTypeCount) {
        if (viewTypeCount < 1) {
            throw new IllegalArgumentException("Can't have a viewTypeCount < 1");
        }
        //noinspection unchecked
        SparseArray<View>[] scrapViews = new SparseArray[viewTypeCount];
        for (int i = 0; i < viewTypeCount; i++) {
            scrapViews[i] = new SparseArray<>();
        }

        this.viewTypeCount = viewTypeCount;
        currentScrapViews = scrapViews[0];
        this.scrapViews = scrapViews;
    }

    protected boolean isValidViewType(int viewType) {
        return viewType >= 0;
    }

    /**
     * With a single type the viewType argument is ignored; otherwise a type outside 0 to count-1
     * yields null rather than an exception.
     */
    public View getScrapView(int position, int viewType) {
        if (viewTypeCount == 1) {
            return retrieveFromScrap(currentScrapViews, position);
        } else if (viewType >= 0 && viewType < scrapViews.length) {
            return retrieveFromScrap(scrapViews[viewType], position);
        }
        return null;
    }

    /**
     * Unlike getScrapView there is no range check, so with several types viewType must lie in 0 to
     * count-1. A view put at an occupied position replaces the earlier one.
     */
    public void addScrapView(View scrap, int position, int viewType) {

        if (viewTypeCount == 1) {
            currentScrapViews.put(position, scrap);
        } else {
            scrapViews[viewType].put(position, scrap);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            scrap.setAccessibilityDelegate(null);
        }
    }

    /**
     * 把 activeView 中的 view 放到 scrap 中
     */
    public void scrapActiveViews() {
        final View[] activeViews = this.activeViews;
        final int[] activeViewTypes = this.activeViewTypes;
        final boolean multipleScraps = viewTypeCount > 1;

        SparseArray<View> scrapViews = currentScrapViews;

        final int count = activeViews.length;

        for (int i = count - 1; i >= 0; i--) {
            final View victim = activeViews[i];
            if (victim != null) {
                // Slots are cleared before the type check so an unusable view still leaves the
                // active set; -1 marks the slot empty and fails isValidViewType.
                int whichScrap = activeViewTypes[i];
                activeViews[i] = null;
                activeViewTypes[i] = -1;

                if (!isValidViewType(whichScrap)) {
                    // various reasons, we can't use this
                    continue;
                }


                if (multipleScraps) {
                    scrapViews = this.scrapViews[whichScrap];
                }


                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    victim.setAccessibilityDelegate(null);

                }

                // The view is keyed by its active index, which later lets retrieveFromScrap return
                // it for that same position.
                scrapViews.put(i, victim);
            }
        }

        pruneScrapViews();
    }


    private void pruneScrapViews() {
        final int reductionTarget = activeViews.length;
        final int typeCount = viewTypeCount;

        final SparseArray<View>[] scrapViews = this.scrapViews;
        for (int i = 0; i < typeCount; i++) {
            final SparseArray<View> scrapPile = scrapViews[i];
            int size = scrapPile.size();
            int extras = size - reductionTarget;

            int j = size - 1;
            // SparseArray keeps keys ascending, so this removes the largest positions first: size
            // 5 with target 3 drops the entries at indices 4 and 3. A negative extras skips the
            // loop.
            for (int position = 0; position < extras; position++) {
                int key = scrapPile.keyAt(j--);
                scrapPile.remove(key);
            }
        }


    }


    /**
     * @param scrapViews SparseArray，用来存储可复用的 View
     * @param position   View的位置
     * @return position 对应的 View；没有时返回最后一个，为空时返回 null
     * @see #addScrapView(View scrap, int position,int viewType)
     */

    static View retrieveFromScrap(SparseArray<View> scrapViews, int position) {
        // With keys {2, 5, 9}, position 5 returns and removes the view at 5. Position 7 has no
        // match and gets the view at key 9. An empty pile returns null.
        int size = scrapViews.size();
        if (size > 0) {
            // See if we still have a view for this position.
            for (int i = 0; i < size; i++) {
                int fromPosition = scrapViews.keyAt(i);
                View view = scrapViews.get(fromPosition);

                if (fromPosition == position) { //如果view的位置和position相同的话，直接使用这个view,并从scrapViews中删除
                    scrapViews.remove(fromPosition);
                    return view;
                }
            }
            // Otherwise, we'll just use the last one.
            int index = size - 1;
            View result = scrapViews.valueAt(index);
            scrapViews.remove(scrapViews.keyAt(index));
            return result;
        }
        return null;
    }
}
