/*
 * Extends the support SwipeRefreshLayout with three additions: a switch that turns pull-to-refresh
 * off, a touch filter that lets only a mostly downward drag past the touch slop be intercepted,
 * and an optional back-to-top button. Subclasses that report themselves as adapter based get a
 * full-size FrameLayout wrapper in the constructor. The scrollable target and the button are added
 * into that wrapper. For those subclasses canChildScrollUp inspects the target stored by
 * addRefreshableView, so that view must be added before refresh gestures arrive.
 */
package com.quavivik.normandy.view.pulltorefresh;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.quavivik.normandy.R;

import app.core.DensityUtils;

/**
 * 单独使用时，SwipeRefreshAdapterViewBase，支持子View使用。
 * 整合了快速回到顶部功能
 */
public abstract class DisableSwipeRefreshLayout extends SwipeRefreshLayout {

    public interface OnQuickReturnClickListener {
        void onClick(View view);
    }

    private boolean refreshable = true;
    private FrameLayout refreshableViewWrapper;
    private OnQuickReturnClickListener quickReturnViewClickListener;

    private int maxDragHeight;

    private View targetView;
    private View quickReturnView;

    public enum QuickReturnViewMode {SHOW_ALWAYS, SHOW_SCROLL, HIDE}

    /**
     * 快速返回顶部按钮显示的三种模式
     * SHOW_ALWAYS 一直显示。
     * SHOW_SCROLL 滚动距离超过三屏高度的时候显示（由子类在滚动时判断是否显示）
     * HIDE        一直隐藏。
     */
    private QuickReturnViewMode quickReturnViewMode = QuickReturnViewMode.HIDE;
    /**
     * The starting value matches none of VISIBLE, INVISIBLE or GONE, so the first
     * setQuickReturnVisibility call is always applied and never skipped as a repeat.
     */
    private int quickReturnViewVisibility = View.VISIBLE - 10000;

    private AlphaAnimation showAnimation;
    private AlphaAnimation hideAnimation;

    public DisableSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        // Three screen heights in pixels, e.g. 3 × 1920 = 5760 on a screen 1920 pixels tall. The
        // list subclass compares its scroll offset with this value to decide when the button
        // shows.
        maxDragHeight = DensityUtils.getScreenSize(context).y * 3;
        // isAdapterBased runs inside this constructor, before any subclass fields are assigned, so
        // an override must return a value that needs no subclass state.
        if (isAdapterBased()) {
            initRefreshableViewWrapper();
        }
    }

    public DisableSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public void initRefreshableViewWrapper() {
        refreshableViewWrapper = new FrameLayout(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        refreshableViewWrapper.setLayoutParams(params);
        addView(refreshableViewWrapper);
    }

    public ViewGroup getRefreshableViewWrapper() {
        return refreshableViewWrapper;
    }

    /**
     * 调用这个方法之前请先调用
     * {@link #initRefreshableViewWrapper()}
     *
     * @param mode 快速返回按钮属性
     */
    public void setupQuickReturnView(QuickReturnViewMode mode) {
        if (getRefreshableViewWrapper() == null) {
            throw new ExceptionInInitializerError("not call initRefreshableViewWrapper");
        }

        showAnimation = new AlphaAnimation(0.0f, 1.0f);
        showAnimation.setDuration(500);
        hideAnimation = new AlphaAnimation(1.0f, 0.0f);
        hideAnimation.setDuration(500);
        // If addRefreshableView ran first, the button is added after the target and therefore
        // draws on top of it, pinned to the bottom-right corner.
        quickReturnView = LayoutInflater.from(getContext()).inflate(R.layout.layout_quick_return_view, null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        getRefreshableViewWrapper().addView(quickReturnView, layoutParams);

        setQuickReturnViewMode(mode);

        quickReturnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (quickReturnViewClickListener != null) {
                    quickReturnViewClickListener.onClick(v);
                    // The button is hidden only when a listener is set; without one, a click does
                    // nothing and the button stays.
                    setQuickReturnVisibility(View.GONE, true);
                }
            }
        });
    }

    public void addRefreshableView(View targetView, ViewGroup.LayoutParams params) {
        if (getRefreshableViewWrapper() == null) {
            throw new ExceptionInInitializerError("not call initRefreshableViewWrapper");
        }
        this.targetView = targetView;
        getRefreshableViewWrapper().addView(targetView, params);
    }

    /**
     * The visibility is stored on every call, but it is applied and animated only when it changes:
     * VISIBLE uses the fade-in, while INVISIBLE and GONE both use the fade-out.
     * setupQuickReturnView must have run first so the button exists.
     */
    public void setQuickReturnVisibility(int visibility, boolean isAnimation) {
        if (quickReturnViewVisibility != visibility) {
            quickReturnView.setVisibility(visibility);
            if (isAnimation) {
                AlphaAnimation animation = (visibility == View.VISIBLE) ? showAnimation : hideAnimation;
                quickReturnView.setAnimation(animation);
                quickReturnView.startAnimation(animation);
            }
        }
        quickReturnViewVisibility = visibility;
    }

    public void setQuickReturnViewMode(QuickReturnViewMode mode) {
        quickReturnViewMode = mode;
        // SHOW_SCROLL and HIDE both start invisible; under SHOW_SCROLL the button appears only
        // when a subclass calls setQuickReturnVisibility during scrolling.
        if (quickReturnViewMode == QuickReturnViewMode.SHOW_ALWAYS) {
            setQuickReturnVisibility(View.VISIBLE, false);
        } else {
            setQuickReturnVisibility(View.INVISIBLE, false);
        }
    }

    public boolean isShowOnScroll() {
        return quickReturnViewMode == QuickReturnViewMode.SHOW_SCROLL;
    }

    public void cancelRefreshing() {
        if (this.isRefreshing()) {
            this.setRefreshing(false);
        }
    }

    public void setRefreshable(boolean refreshable) {
        this.refreshable = refreshable;
    }

    public void setQuickReturnViewClickListener(OnQuickReturnClickListener quickReturnViewClickListener) {
        this.quickReturnViewClickListener = quickReturnViewClickListener;
    }

    public int getMaxDragHeight() {
        // The value is recomputed while it is still zero, e.g. when the constructor could not read
        // a screen size.
        if (maxDragHeight == 0) {
            maxDragHeight = DensityUtils.getScreenSize(getContext()).y * 3;
        }
        return maxDragHeight;
    }

    @Override
    public boolean canChildScrollUp() {
        if (isAdapterBased()) {
            // Before Ice Cream Sandwich, a list counts as able to scroll up when its first visible
            // position is past 0 or its first child's top sits above the top padding. Other views
            // only check scrollY. Newer versions ask the view directly, where -1 means upward.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                if (targetView instanceof AbsListView) {
                    final AbsListView absListView = (AbsListView) targetView;
                    return absListView.getChildCount() > 0
                            && (absListView.getFirstVisiblePosition() > 0 || absListView.getChildAt(0)
                            .getTop() < absListView.getPaddingTop());
                } else {
                    return targetView.getScrollY() > 0;
                }
            } else {
                return ViewCompat.canScrollVertically(targetView, -1);
            }
        } else {
            return super.canChildScrollUp();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With refreshing off, neither this method nor interception reaches the refresh layout, so
        // the child receives every gesture.
        if (!refreshable) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 判断子View是否接口ACTION_MOVE事件进行拖拽操作。初始值为ACTION_DOWN的y轴坐标
     */
    private float initialMotionY;
    private float initialMotionX;
    private int activePointerId;
    private float touchSlop;
    private boolean isBeingDragged;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!refreshable) {
            return false;
        }

        // The parent always sees the event first, which keeps its own drag state in step even when
        // the value returned below differs from its answer.
        boolean result = super.onInterceptTouchEvent(event);

        final int action = MotionEventCompat.getActionMasked(event);

        //手动判断是否应该拦截ACTION_MOVE事件
        switch (action) {
            // ACTION_DOWN falls through on purpose. Both differences are then zero, so a down
            // event always returns false.
            case MotionEvent.ACTION_DOWN:
                activePointerId = MotionEventCompat.getPointerId(event, 0);
                initialMotionY = getMotionY(event, activePointerId);
                initialMotionX = getMotionX(event, activePointerId);
                isBeingDragged = false;
                // 继续执行ACTION_MOVE的判断
            case MotionEvent.ACTION_MOVE:
                float xDiff = Math.abs(getMotionX(event, activePointerId) - initialMotionX);
                float yDiff = getMotionY(event, activePointerId) - initialMotionY;
                // Only a downward move beyond the slop that is also larger than the sideways move
                // counts. With slop 16, dy 20 and dx 5 passes, while dy 20 with dx 30, or any
                // upward move, returns false. Once isBeingDragged is set, later moves return false
                // until UP or CANCEL clears it.
                if (yDiff > touchSlop && yDiff > xDiff && !isBeingDragged) {
                    isBeingDragged = true;
                    return result;
                }
                return false;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isBeingDragged = false;
                activePointerId = -1;
                return result;
            default:
                return result;

        }
    }

    /**
     * Returns -1 when the tracked pointer is absent from this event, e.g. after that finger has
     * lifted during a multi-touch gesture.
     */
    protected float getMotionY(MotionEvent event, int pointerId) {
        int index = MotionEventCompat.findPointerIndex(event, pointerId);
        if (index < 0)
            return -1;

        return MotionEventCompat.getY(event, index);
    }

    protected float getMotionX(MotionEvent event, int pointerId) {
        int index = MotionEventCompat.findPointerIndex(event, pointerId);
        if (index < 0)
            return -1;

        return MotionEventCompat.getX(event, index);
    }

    /**
     * 是否是一个AdapterView的子类
     *
     * @return 是否是一个AdapterView的子类
     */
    public abstract boolean isAdapterBased();
}
