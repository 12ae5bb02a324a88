/*
 * Starts a scroll to the list's end and then animates a target view from the next-to-last visible
 * row's place to the last row's place. scrollToLast sets the adapter state to 1 and scrolls. 280
 * ms later it sets state 2 and measures the two last visible children. Their rects drive two
 * animators of equal length, one growing the target's height and one moving its top margin. The
 * state returns to 0 when the animation ends or when measuring bails out.
 */
package app.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

public class LastItemScroller {
    public final static int ANIMATION_DURATION      = 500; //ms
    private ValueAnimator offsetAnimator;
    private ValueAnimator topAnimator;
    private Context context;
    private View targetView;
    private RecyclerView recyclerView;
    private PositionAdapter adapter;

    private WeakHandler2 handler = new WeakHandler2();
    /**
     * Written by the offset animator and read by the top animator's listener, which is the only
     * place the layout params change.
     */
    private int offset = 0;

    public LastItemScroller(Context context, RecyclerView recyclerView, PositionAdapter adapter, View targetView) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.adapter = adapter;
        this.targetView = targetView;
    }

    public void scrollToLast() {

        adapter.setState(1);
        recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handler.removeCallbacksAndMessages(0);
                adapter.setState(2);
                animateLastItemDrop();
            }
        }, 280);
    }

    private void animateLastItemDrop() {

        // Takes the last visible adapter position minus the first, which is the child index of the
        // last visible child. E.g. positions 3 to 7 give 4, so children 3 and 4 are compared.
        int preLastPos = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition()
                - ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        // With fewer than two visible children there is nothing to animate, so the state is reset
        // and the method stops.
        if (preLastPos - 1 < 0) {
            Logger.logInfo(preLastPos  + ", ");
            adapter.setState(0);
            return;
        }
        View opt = recyclerView.getChildAt(preLastPos - 1);
        View lastChild = recyclerView.getChildAt(preLastPos);

        if (opt == null || lastChild == null) {
            Logger.logInfo(preLastPos + ", " + opt + ", " + lastChild);
            adapter.setState(0);
            return;
        }
        Rect preRect = new Rect();
        Rect lastRect = new Rect();
        ScrollPositionCalc.fillRect(preRect, opt);
        ScrollPositionCalc.fillRect(lastRect, lastChild);

        animateRects(preRect, lastRect);

        Logger.logDebug(String.format("lastPos=%s, preRect=%s, lastRect=%s", preLastPos, preRect, lastRect));
        Logger.logDebug(String.format("getTop()=%s, getHeight()=%s, getMeasureHeight()=%s", recyclerView.getTop(), recyclerView.getHeight(), recyclerView.getMeasuredHeight()));
    }

    private void animateRects(final Rect from, final Rect to) {
        // Cancelling first keeps an earlier run from writing the same params. A cancel also fires
        // onAnimationEnd, which hides the view and resets the state.
        if (offsetAnimator != null && offsetAnimator.isRunning()) {
            offsetAnimator.cancel();
        }
        if (topAnimator != null && topAnimator.isRunning()) {
            topAnimator.cancel();
        }

        // The target must sit in a RelativeLayout, or this cast fails.
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) targetView.getLayoutParams();

        Logger.logDebug(String.format("from=%s, to=%s", from.top, to.top));
        offset = 0;

        // Runs from 0 to the height difference. E.g. rows of 100 and 140 px give 0..40, so the
        // target grows from 100 to 140.
        offsetAnimator = ObjectAnimator.ofInt(0 , to.height() - from.height());
        offsetAnimator.setDuration(ANIMATION_DURATION);
        offsetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();

                offset = value;
            }
        });
        topAnimator = ObjectAnimator.ofInt(from.top, to.top);
        topAnimator.setDuration(ANIMATION_DURATION);
        topAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();

                // Height uses the offset last set by the other animator, so both must run side by
                // side with the same duration.
                params.height = from.height() + offset;
                params.topMargin = value;

                targetView.setLayoutParams(params);
            }
        });
        topAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                targetView.setVisibility(View.INVISIBLE);
                adapter.setState(0);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                targetView.setVisibility(View.VISIBLE);
            }
        });
        offsetAnimator.start();
        topAnimator.start();
    }
}
