/*
 * Slides a message view down from above the top edge of a container and fades it in, then later
 * slides it back up. The constructor adds the ToastContent view while it is invisible and waits
 * one posted tick so that its height is known. Calls to show made before then are remembered in
 * pendingShow and replayed. show and showFor start the entry animation, while hide and the delayed
 * runnable in showFor run animateOut. A global layout listener keeps the view as the container's
 * last child, and the shown, showing and pendingShow flags tie these steps together.
 */
package app.core;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

public class AnimToast {

    private ViewGroup container;
    private ToastContent content;
    /**
     * Extra pixels added above the view's own height when it is parked off screen, so a view 100
     * high with offset 20 sits at translationY -120.
     */
    private int offset = 0;
    /**
     * Set when show is called before the first layout pass; the posted runnable in the constructor
     * then calls show with the stored listener.
     */
    private boolean pendingShow = false;
    /**
     * True once the view has been measured and parked above the container; until then show only
     * records a pending request.
     */
    private boolean shown = false;
    /**
     * True while the latest entry animation is live; hide and a cancel clear it, so the position
     * callback is skipped.
     */
    private boolean showing = false;
    private PositionListener listener;

    private boolean attached = false;

    public static interface PositionListener {
        public void onPosition(int left, int top, int right, int bottom);
    }

    public AnimToast(ViewGroup container, ToastContent content) {
        this.container = container;
        this.content = content;
        attached = false;

        // With no container or no view, nothing is added and attached stays false; a later show
        // then only records a pending request.
        if (container == null || content == null || content.getView() == null) {
            return;
        }
        attached = true;
        container.addView(content.getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ViewTransforms.setAlpha(content.getView(), 0);
        // Posted so it runs after a layout pass has given the view a height; moving it up by that
        // height plus offset hides it above the top edge.
        container.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewTransforms.setTranslationY(content.getView(), -offset - content.getView()
                        .getHeight());
                shown = true;
                if (pendingShow) {
                    show(listener);
                }
            }
        }, 1);
        // Views added to the container later would draw over the toast, so every layout pass moves
        // it back to the end.
        container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
            	keepOnTop();
            }
        });
    }

    /**
     * ctx must be an Activity, since it is cast to one; the toast goes into the window's content
     * view.
     */
    public AnimToast(Context ctx) {
        this(((ViewGroup) ((Activity) ctx).getWindow().getDecorView().findViewById(android.R.id.content)), new ToastView(ctx));
    }

    public AnimToast(Context ctx, int containerId) {
        this((ViewGroup) ((Activity) ctx).findViewById(containerId), new ToastView(ctx));
    }

    public AnimToast setOffset(int offset) {
        this.offset = offset;
        return this;
    }

    public AnimToast setText(String text) {
        content.setText(text);
        return this;
    }

    public AnimToast setTextColor(int color) {
        content.setTextColor(color);
        return this;
    }

    public AnimToast setBackgroundColor2(int color) {
        content.getView().setBackgroundColor(color);
        return this;
    }

    public AnimToast setBackgroundResource2(int bgResId) {
        content.getView().setBackgroundResource(bgResId);
        return this;
    }

    public AnimToast show(PositionListener listener) {
        showing = false;
        this.listener = listener;

        if (!shown) {
            pendingShow = true;
            return this;
        }

        showing = true;
        // Restarts from half opacity at the parked position, even if an earlier animation left the
        // view elsewhere.
        ViewTransforms.setAlpha(content.getView(), 0.5f);
        ViewTransforms.setTranslationY(content.getView(), -offset - content.getView().getHeight());
        content.getView().animate().alpha(1).translationY(0).setInterpolator(new DecelerateInterpolator()).setDuration(300).setStartDelay(0).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Reports the view's on-screen rectangle only if the animation was not cancelled
                // or hidden in between.
                if (AnimToast.this.listener != null && showing) {
                    int[] location = DensityUtils.getViewLocation(content.getView());
                    AnimToast.this.listener.onPosition(location[0], location[1], location[0] + content.getView().getMeasuredWidth(), location[1] + content.getView().getMeasuredHeight());
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                showing = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        }).start();

        return this;
    }

    /**
     * A toast already showing is pulled out at once before the new one enters. The hide is posted
     * showTime + 500 ms from now, so with showTime 2000 the exit is triggered at 2500 ms, waits
     * its 300 ms delay and ends at 3000 ms.
     */
    public AnimToast showFor(int showTime, PositionListener listener) {
        if (showing) {
            hide(true);
        }
        showing = false;
        content.getView().postDelayed(new Runnable() {
            @Override
            public void run() {
                hide(false);
            }
        }, showTime + 500);
        return show(listener);
    }

    public void hide(boolean immediate) {
        animateOut(immediate);
        showing = false;
    }

    /**
     * Removing the view and adding it back puts it last in the child list, which ViewGroup draws
     * on top; nothing happens if it is already last.
     */
    private void keepOnTop() {
        int index = container.indexOfChild(content.getView());
        if (index != container.getChildCount() - 1) {
            container.removeView(content.getView());
            container.requestLayout();
            container.addView(content.getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private void animateOut(boolean immediately) {
        // setListener(null) drops the entry listener so the exit cannot trigger the position
        // callback; immediate mode uses 1 ms for both delay and duration.
        content.getView().animate().setStartDelay(immediately ? 1 : 300).alpha(0).translationY(-offset - content.getView().getHeight()).setInterpolator(new AccelerateInterpolator()).setDuration(immediately ? 1 : 200).setListener(null).start();
    }

    public boolean isAttached() {
        return attached;
    }
}
