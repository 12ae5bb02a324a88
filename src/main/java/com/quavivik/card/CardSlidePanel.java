/*
 * A swipeable card stack fed by a ViewAdapter. Five child views are kept: index 0 is parked off
 * the left edge holding the previous item, index 1 is the current card, and the rest sit scaled
 * down behind it. Mostly horizontal moves are intercepted, handleDrag moves the cards, and release
 * or fling either dismisses or reverts a card. Dismissals queue the moving view, animate it by
 * replaying frames through handleDrag, and on animation end processPendingSwitch recycles one
 * view, shifts currentPosition and rebinds everything through fillCards.
 */
package com.quavivik.card;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import app.core.DisplayUtils;
import app.core.Logger;
import app.core.ViewAdapter;

public class CardSlidePanel extends FrameLayout {

    private CardSwitchListener cardSwitchListener;
    //动画时间
    private int cardAnimDuration = 400;
    /**
     * Used only by showEntryAnimation; card moves use cardAnimDuration instead.
     */
    private static final int SWITCH_DURATION = 400;
    /**
     * Caps the stack levels used for scale and vertical offset, so indexes 3 and 4 share one pose:
     * scales are 1, 1, 0.96, 0.92, 0.92.
     */
    private static final int VISIBLE_CARD_COUNT = 3;
    //是否在拖动
    private boolean dragging;
    //触摸点id
    private int activePointerId;
    private static final int SINGLE_POINTER = 1;
    /**
     * Serves both as the per-second unit for computeCurrentVelocity and as the fling threshold
     * after halving by FLING_FACTOR: 2500 px/s becomes 1250 and flings, while 1800 px/s becomes
     * 900 and releases.
     */
    private static final int VELOCITY_UNITS = 1000;
    //上次滑动的点
    private int touchDownX;
    private int touchDownY;
    //最大旋转角度
    private static final float MAX_ROTATION = -40;
    //最大速度
    private int maxFlingVelocity;
    private VelocityTracker velocityTracker;
    private int touchSlop;
    //滑动阈值
    private int swipeThreshold = 400;
    //未选中卡片的缩放比例
    private static final float SCALE_STEP = 0.04f;
    //缩放和偏移的步进
    private int yOffsetStep = 10;
    private static final float FLING_FACTOR = 0.5f;
    /**
     * SWIPE_NONE and SINGLE_POINTER only serve as the two case labels in releaseCard.
     */
    private static final int SWIPE_NONE = 0;
    /**
     * Extra distance past the panel width for the parked back card: a 1080 px panel gives
     * offscreenX = -1480.
     */
    private static final int OFFSCREEN_MARGIN = 400;
    /**
     * At position 0, a right drag calls onSwipeStart at most once per this many milliseconds, and
     * handleDrag returns early in between.
     */
    private static final int DOUBLE_SWITCH_INTERVAL = 2000;
    private long lastSwitchTime;
    private static final int FIRST_INDEX = 1;
    /**
     * Holds the latest card animation; a single-pointer touch-down ends it, and dismissCard
     * ignores calls while it runs.
     */
    private ValueAnimator animator;
    //卡片数据
    private ViewAdapter adapter;
    /**
     * Order matters: index 0 is the back card (item currentPosition-1), index 1 is the top card
     * (currentPosition), and 2 to 4 lie behind it. The indexes double as stack levels in
     * getCardScale, getCardTop and bindCardView.
     */
    private List<View> cardViews = new ArrayList<>();

    /**
     * Parallel queues of the animating view and whether it leaves to the left. dismissCard fills
     * them and processPendingSwitch drains one entry per call.
     */
    private List<View> pendingViews = new ArrayList<>();
    private List<Boolean> pendingDirections = new ArrayList<>();

    //开始滑动的边界
    private int leftPosition = 0;
    private int topPosition = 0;
    private int offscreenX = 0;
    private int initialTop = 0;

    //容器宽度
    private int panelWidth = 0;
    private int panelHeight = 0;
    //卡片宽度
    private int cardWidth = 0;

    //当前层滑动完毕后，后面卡片层叠顺序需要调整，需要同步进行，防止view不同步需要加锁
    private Object lock = new Object();
    //当前位置
    private int currentPosition = 0;
    /**
     * Direction of the current drag or animation; a delta of zero counts as left. It decides
     * whether topView or backView is moved.
     */
    private boolean swipingLeft = true;

    /**
     * Once this returns true, the framework delivers the rest of the gesture to onTouchEvent.
     */
    boolean shouldIntercept = false;


    public CardSlidePanel(Context context) {
        this(context, null);
    }

    public CardSlidePanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * yOffsetStep comes from the card_yOffsetStep dimension, defaulting to 10 px. swipeThreshold
     * is half the screen width minus 50 dp, e.g. 540 - 150 = 390 on a 1080 px screen at density 3.
     * The touch slop is shrunk to 80% so drags start sooner.
     */
    public CardSlidePanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.card);
        yOffsetStep = (int) array.getDimension(R.styleable.card_yOffsetStep, yOffsetStep);
        array.recycle();
        swipeThreshold = DisplayUtils.getScreenWidth(context) / 2 - DisplayUtils.dp2px(context, 50.0f);
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        touchSlop = (int) (ViewConfiguration.get(context).getScaledTouchSlop() * 0.8f);
    }


    /**
     * These are the bounds from the last onLayout, reused by the posted layoutAllCards because
     * fillCards also runs outside layout passes.
     */
    private int layoutLeft;
    private int layoutTop;
    private int layoutRight;
    private int layoutBottom;

    /**
     * Completes the oldest queued switch under the lock. Example, left swipe with 10 items at
     * currentPosition 3: the back card (item 2) is released, a view for item 7 is appended, the
     * list becomes items 3 to 7, and currentPosition becomes 4.
     */
    private void processPendingSwitch() {
        Logger.d(pendingViews.size() + "");
        synchronized (lock) {
            if (pendingViews.size() == 0) {//没有待切换的动画
                return;
            }
            View outView = pendingViews.get(0);
            boolean swipingLeft = pendingDirections.get(0);
            int index = cardViews.indexOf(outView);
            //找到被滑走的卡片，触发动画
            int pos;

            // On a left swipe, outView is the top card, so the view released is the one before it,
            // the old back card; the top card then shifts to index 0.
            if (swipingLeft) {
                if (index <= 0) {
                    pos = 0;
                } else {
                    pos = index - 1;
                    outView = cardViews.get(index - 1);
                }
                View releaseView = outView;
                View first = obtainView(Math.min(adapter.getItemCount() - 1, currentPosition - pos + VISIBLE_CARD_COUNT + 1));
                // fillCards below re-stacks every child with bringToFront, so this insertion index
                // only fixes the initial child order.
                addViewInLayout(first, 4 - pos, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT), true);
                removeView(releaseView);
                cardViews.remove(releaseView);
                cardViews.add(first);
            } else {
                View releaseView = cardViews.get(cardViews.size() - 1);
                // On a right swipe, the deepest card is released and a new back card is created
                // for currentPosition-2 (clamped to 0), which is currentPosition-1 once the
                // position is decremented below.
                View first = obtainView(currentPosition - 2);//new card position
                addViewInLayout(first, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT), true);
                removeView(releaseView);
                cardViews.remove(releaseView);
                cardViews.add(0, first);
            }
            //同步层叠关系
            pendingViews.remove(0);
            pendingDirections.remove(0);
            // Swiping left from the last item sets currentPosition to the item count. bindCardView
            // then hides the top card, and dismissCard refuses further left swipes.
            if (swipingLeft) {//落卡
                if (currentPosition + 1 < adapter.getItemCount()) {
                    currentPosition++;
                } else {
                    currentPosition = adapter.getItemCount();
                    if (cardSwitchListener != null) {
                        cardSwitchListener.onCardsExhausted();
                    }
                }
            } else {//摸卡
                if (currentPosition > 0) {
                    currentPosition = currentPosition - 1;
                }
            }
            // Rebinds all five views to their new items and repositions them; onCardChanged is
            // skipped once the cards are exhausted.
            fillCards(true);
            if (null != cardSwitchListener && currentPosition <= adapter.getItemCount() - 1) {
                cardSwitchListener.onCardChanged(currentPosition);
            }
        }
    }


    /**
     * Rotation grows linearly to -40 degrees at one card width of travel, e.g. -270 px on a 1080
     * px card gives -10 degrees. The scale factor is travel over swipeThreshold, capped at 1, and
     * drives the two cards beneath.
     */
    private void applyDragTransform(View cardView, int offsetX) {
        //中间区域拖动
        float scaleFactor = (float) Math.abs(offsetX) / (float) swipeThreshold;
        float rotateFactor = (float) Math.abs(offsetX) / (float) (cardWidth) / 1.0f;
        float rotation = MAX_ROTATION * Math.min(1.0f, rotateFactor);
        cardView.setRotation(rotation);
        float rawCardScale = scaleFactor;
        scaleFactor = (scaleFactor > 1 ? 1 : scaleFactor);
        if (rawCardScale < 0) {
            rawCardScale = 0;
        } else if (rawCardScale > 1) {
            rawCardScale = 1;
        }
        applyStackOffset(cardView, scaleFactor, 1);//reveal one cards
        applyStackOffset(cardView, rawCardScale, 2);//reveal the second card
    }


    /**
     * The formula assumes baseView sits at level 1. The card deltaLevel below moves from the pose
     * of level deltaLevel+1 (factor 0) to the pose of level deltaLevel (factor 1), e.g. scale 0.96
     * to 1.0 for the card under the top one. When baseView is the back card, this shrinks the
     * current card as the previous one slides in.
     */
    private void applyStackOffset(View baseView, float scaleFactor, int deltaLevel) {
        int baseIndex = cardViews.indexOf(baseView);
        if (baseIndex + deltaLevel > cardViews.size() - 1) return;
        View underView = cardViews.get(baseIndex + deltaLevel);
        float newScale = getCardScale(deltaLevel + 1) + SCALE_STEP * scaleFactor;
        int newTop = (int) (getCardTop(deltaLevel + 1, newScale) + yOffsetStep * scaleFactor);
        underView.offsetTopAndBottom(newTop - underView.getTop());
        underView.setScaleX(newScale);
        underView.setScaleY(newScale);
        underView.setRotation(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Ending the animator fires its end listener, so any queued switch finishes before
                // the new gesture reads the stack.
                if (ev.getPointerCount() <= 1 && animator != null && animator.isRunning()) {
                    animator.end();
                }
                touchDownX = (int) ev.getRawX();
                touchDownY = (int) ev.getRawY();
                shouldIntercept = false;
                dragDeltaX = 0;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                shouldIntercept = false;
                break;
            case MotionEvent.ACTION_MOVE:
                final int x = (int) ev.getRawX();
                final int y = (int) ev.getRawY();
                int dx = x - touchDownX;
                int dy = y - touchDownY;
                if ((Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)) {
                    // Mostly vertical moves are left to children: dx 20 and dy 30 gives 30 > 25,
                    // so nothing is intercepted.
                    if (Math.abs(dy) > Math.abs(dx) * 1.25F) {
                        shouldIntercept = false;
                        break;
                    }
                    shouldIntercept = true;
                }
                break;
            default:
                break;
        }
        Logger.i(String.format("mShouldIntercept=%s", shouldIntercept));
        return shouldIntercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (null == velocityTracker) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        VelocityTracker tracker = velocityTracker;
        // Always consumes events; only up, cancel and move are acted on, and every up or cancel
        // recycles the tracker.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                setDragging(false);
                // compute current velocity
                tracker.computeCurrentVelocity(VELOCITY_UNITS, maxFlingVelocity);
                float xVelocity = tracker.getXVelocity(activePointerId) * FLING_FACTOR;
                if (Math.abs(xVelocity) > VELOCITY_UNITS) {
                    Logger.d("========viewFlying=========");
                    flingCard((int) xVelocity);
                } else {
                    Logger.d("========viewReleased=========");
                    releaseCard();
                }
                recycleVelocityTracker();
                shouldIntercept = false;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                setDragging(true);
                // Records the first pointer's id for reading velocity at release.
                activePointerId = event.getPointerId(0);
                final int x = (int) event.getRawX();
                final int y = (int) event.getRawY();
                // Remembered so releaseCard can compare the finger travel against the threshold.
                dragDeltaX = x - touchDownX;
                int dy = y - touchDownY;
                handleDrag(dragDeltaX, dy);
            }
        }
        return true;
    }

    private void setDragging(boolean dragging) {
        this.dragging = dragging;
    }

    //记录下上次拖动的量
    private int dragDeltaX;

    /**
     * Also replays animation frames with dy = 0, so listener callbacks fire on every frame as well
     * as on finger moves.
     */
    private void handleDrag(int dx, int dy) {
        Logger.d(String.format("mShouldIntercept=%s, dx=%s", shouldIntercept, dx));
        swipingLeft = dx <= 0;
        if (cardSwitchListener != null && currentPosition == 0 && !swipingLeft) {
            long now = System.currentTimeMillis();
            if (now - lastSwitchTime < DOUBLE_SWITCH_INTERVAL) return;
            lastSwitchTime = now;
            cardSwitchListener.onSwipeStart(currentPosition, swipingLeft);
        }
        if (cardSwitchListener != null) {
            cardSwitchListener.onCardDragged(currentPosition, dx, dy);
        }
        // There is no previous card at position 0, so a right drag moves nothing.
        if (currentPosition == 0 && !swipingLeft) dx = 0;
        if (swipingLeft) {
            // Dragging left, the top card follows the finger from leftPosition while the back card
            // stays pinned off screen.
            topView.offsetLeftAndRight(leftPosition + dx - topView.getLeft());
            backView.offsetLeftAndRight(offscreenX - backView.getLeft());
            applyDragTransform(topView, dx);
        } else {
            topView.offsetLeftAndRight(leftPosition - topView.getLeft());
            topView.setRotation(0);
            // Dragging right, the back card slides in from off screen and stops at leftPosition:
            // with offscreenX -1480 and dx 500 its left becomes -980.
            int newLeft = dx + offscreenX;
            newLeft = Math.min(newLeft, leftPosition);
            backView.offsetLeftAndRight(newLeft - backView.getLeft());
            applyDragTransform(backView, backView.getLeft() - leftPosition);
        }
    }

    public void setAdapter(ViewAdapter adapter, int position) {
        if (adapter == null) return;
        this.adapter = adapter;
        // A position outside 0 to count-1 falls back to 0.
        currentPosition = (position < 0 || position > this.adapter.getItemCount() - 1) ? 0 : position;
        cardViews.clear();
        removeAllViews();
        // Always true right after removeAllViews, so a new adapter always rebuilds the five views.
        if (getChildCount() <= 0) {
            //five card views are kept in the stack
            for (int i = 0; i < 5; i++) {
                // Creates views for items currentPosition-1 to currentPosition+3, clamped by
                // obtainView; position 0 with at least four items gives 0, 0, 1, 2, 3.
                View tcard = obtainView(currentPosition + i - 1);
                cardViews.add(tcard);
                addViewInLayout(tcard, i, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT), true);
            }
            fillCards(true);
            requestLayout();
            if (null != cardSwitchListener) {
                cardSwitchListener.onCardChanged(currentPosition);
            }
        }

    }

    /**
     * Rebuilds every view through setAdapter; does nothing before an adapter is set.
     */
    public void setCurrentPosition(int position) {
        setAdapter(adapter, position);
    }

    /**
     * Slides the whole panel in from 1000 px to the right while unrotating from 30 degrees and
     * fading from 0.6 to full opacity.
     */
    public void showEntryAnimation() {
        ObjectAnimator offsetXAnim = ObjectAnimator.ofFloat(this, "translationX", 1000, 0);
        ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(this, "rotation", 30, 0);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(this, "alpha", 0.6f, 1f);
        AnimatorSet animationSet = new AnimatorSet();
        animationSet.play(offsetXAnim).with(rotationAnim).with(alphaAnim);
        animationSet.setDuration(SWITCH_DURATION);
        animationSet.start();
    }


    public void dismissCard(boolean toLeft) {
        if (animator != null && animator.isRunning()) {
            return;
        }
        // There is no previous card at position 0, and no further card once currentPosition equals
        // the item count.
        if ((currentPosition == 0 && !toLeft)) return;
        if ((currentPosition == adapter.getItemCount() && toLeft)) return;
        // Flushes any queued switch first, so topView and backView point at the current stack
        // before one is chosen.
        processPendingSwitch();
        swipingLeft = toLeft;
        int finalX;
        View outView;
        if (swipingLeft) {
            finalX = offscreenX;
            outView = topView;
        } else {
            finalX = leftPosition;
            outView = backView;
        }
        pendingViews.add(outView);
        pendingDirections.add(swipingLeft);
        animateCardTo(finalX);
        // Reports the position from before the switch; the change itself arrives later through
        // onCardChanged.
        if (currentPosition < adapter.getItemCount() && cardSwitchListener != null) {
            cardSwitchListener.onCardSwiped(currentPosition, toLeft);
        }
    }

    public void revertCard(boolean toLeft) {
        processPendingSwitch();
        swipingLeft = toLeft;
        // A reverting card goes home: the top card back to leftPosition, or the back card back off
        // screen. Nothing is queued, so the animation end changes nothing.
        int finalX = swipingLeft ? leftPosition : offscreenX;
        animateCardTo(finalX);
    }

    // fling card
    private void flingCard(int xVelocity) {
        // The velocity sign alone picks the direction; dismissCard's bounds checks still apply.
        boolean isLeft = xVelocity < 0;
        swipingLeft = isLeft;
        dismissCard(isLeft);
    }

    //dismiss the card when dragged far enough, otherwise pull it back
    private void releaseCard() {
        // Travel beyond a quarter card width dismisses the card: with a 1000 px card, a 300 px
        // drag dismisses and a 200 px drag reverts.
        int displacement = Math.abs(dragDeltaX) > getSwipeThreshold() ? SWIPE_NONE : SINGLE_POINTER;
        switch (displacement) {
            case SWIPE_NONE:
                dismissCard(swipingLeft);
                break;
            case SINGLE_POINTER:
            default:
                revertCard(swipingLeft);
                break;
        }
    }

    // recycleVelocityTracker
    private void recycleVelocityTracker() {
        if (null != velocityTracker) {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * This quarter card width decides dismissal, separate from the swipeThreshold field that only
     * scales the stack during drags.
     */
    public int getSwipeThreshold() {
        return (cardWidth / 4);
    }

    @SuppressWarnings("unused")
    public boolean isDragging() {
        return dragging;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children get the parent's specs directly, and the panel takes the full spec size.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(resolveSize(w, widthMeasureSpec, 0), resolveSize(h, heightMeasureSpec, 0));
        panelWidth = getMeasuredWidth();
        panelHeight = getMeasuredHeight();
    }


    /**
     * Children are not positioned here; layoutAllCards does that. The geometry is computed only
     * once, while cardWidth is still 0.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        Logger.i(String.format("changed=%s, left=%s, top=%s, right=%s, bottom=%s, viewList.size()=%s", changed, left, top, right, bottom, cardViews.size()));
        layoutLeft = left;
        layoutTop = top;
        layoutRight = right;
        layoutBottom = bottom;
        if (cardWidth == 0) {
            leftPosition = getPaddingLeft();
            topPosition = getPaddingTop() + yOffsetStep * (VISIBLE_CARD_COUNT - 1);
            cardWidth = right - left - getPaddingLeft() - getPaddingRight();
            offscreenX = -(right - left + OFFSCREEN_MARGIN);
            initialTop = topPosition;
        }
    }


    private View backView;
    private View topView;

    private void fillCards(boolean bindCards) {
        if (cardViews.isEmpty()) return;
        Logger.i("fillData=" + bindCards + ", mCurrentPos=" + currentPosition);
        backView = cardViews.get(0);
        topView = cardViews.get(1);
        int len = cardViews.size();
        // Bringing cards to the front from last to first leaves index 0 topmost, then index 1, so
        // the back card slides in over the current one.
        for (int i = len - 1; i >= 0; i--) {
            View cardView = cardViews.get(i);
            cardView.bringToFront();
        }
        //reverse cards
        for (int i = len - 1; i >= 0; i--) {
            transformCard(i, bindCards);
        }
        // Posted so that it runs after the current pass, using the bounds stored by the last
        // onLayout.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                layoutAllCards(layoutLeft, layoutTop, layoutRight, layoutBottom);
            }
        }, 0L);
    }

    private void layoutAllCards(int l, int t, int r, int b) {
        Logger.d("init layout");
        int len = cardViews.size();
        for (int i = 0; i < len; ++i) {
            View view = cardViews.get(i);
            // layout resets each card's position to the padded area, so transformCard must reapply
            // the level offsets afterwards.
            view.layout(getPaddingLeft(), getPaddingTop(), r - getPaddingRight(), b - getPaddingBottom());
            transformCard(i, false);
        }

    }

    private void transformCard(int i, boolean bindData) {
        int len = cardViews.size() - 1;
        if (i < 0 || i > len) {
            return;
        }
        View cardView = cardViews.get(i);
        float scale = getCardScale(i);
        cardView.setScaleX(scale);
        cardView.setScaleY(scale);
        int left = getCardLeft(i);
        cardView.offsetLeftAndRight(left - cardView.getLeft());
        int newTop = getCardTop(i, scale);
        cardView.offsetTopAndBottom(newTop - cardView.getTop());
        cardView.setRotation(0);
        if (bindData) {
            bindCardView(i);
        }
    }

    private int getCardLeft(int i) {
        int left;
        if (i == 0) {
            left = offscreenX;
        } else {
            left = leftPosition;
        }
        return left;
    }

    /**
     * Example with yOffsetStep 10, zero padding and a 1000 px inner height: level 1 gives 20 - 0 -
     * 0.5, truncated to 19. Level 2 at scale 0.96 gives 10 - 20 - 0.5, truncated to -10. Because
     * scaling pivots on the center, the level 2 card's visible top sits at 10, peeking above the
     * top card.
     */
    private int getCardTop(int pos, float scale) {
        //stack offset of the level, minus half of the height lost by scaling
        int topX = pos == 0 ? FIRST_INDEX : pos;
        return (int) (Math.max(0, yOffsetStep * (VISIBLE_CARD_COUNT - topX))
                + getPaddingTop() - (panelHeight - getPaddingTop() - getPaddingBottom()) * (1 - scale) / 2f - 0.5f);
    }

    private float getCardScale(int cardPos) {
        int pos = cardPos == 0 ? FIRST_INDEX : cardPos;
        pos = pos >= VISIBLE_CARD_COUNT ? VISIBLE_CARD_COUNT : pos;
        return 1.0f - (pos - FIRST_INDEX) * SCALE_STEP;
    }

    private void bindCardView(int viewPos) {
        int len = cardViews.size() - 1;
        if (viewPos < 0 || viewPos > len || adapter == null) {
            return;
        }
        // Index 1 maps to currentPosition. A negative position, which only the back card at
        // position 0 can get, is clamped to 0; positions past the end hide the view.
        int dataPos = currentPosition + (viewPos - FIRST_INDEX);
        dataPos = dataPos < 0 ? 0 : dataPos;
        View view = cardViews.get(viewPos);
        if (dataPos < 0 || dataPos >= adapter.getItemCount()) {
            view.setVisibility(View.INVISIBLE);
        } else {
            bindView(view, dataPos);
            view.setVisibility(View.VISIBLE);
        }
    }

    public void animateCardTo(final int finalX) {
        if (swipingLeft) {
            animateViewTo(topView, finalX);
        } else {
            animateViewTo(backView, finalX);
        }
    }

    public void animateViewTo(final View view, final int finalX) {
        if (view == null) return;
        Logger.v(String.format("isCurrentView=%s,fromX=%s, finalX=%s", (view == topView), view.getLeft(), finalX));
        //卡片距离目标区域相差距离
        double diff = Math.abs(finalX - view.getLeft());
        double total = diff * 1.0 / panelWidth;
        animator = ValueAnimator.ofFloat(view.getLeft(), finalX);
        animator.setInterpolator(new DecelerateInterpolator());
        long duration = (long) (cardAnimDuration * total);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // Converts the animated left edge into the drag delta that handleDrag expects for
                // that view, measured from its home slot.
                float x = (float) animator.getAnimatedValue();
                int delta;
                if (view == topView) {
                    delta = (int) (x - leftPosition);
                } else {
                    delta = (int) (x - offscreenX);
                }
                handleDrag(delta, 0);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                processPendingSwitch();
            }
        });
        animator.start();
    }

    private void bindView(View view, int position) {
        adapter.bindItemView(view, position);
    }

    private View obtainView(int position) {
        // Requests are clamped to the adapter range, so out-of-range stack slots reuse an edge
        // item's view until bindCardView hides them.
        int pos = Math.max(Math.min(adapter.getItemCount() - 1, position), 0);
        return adapter.createItemView(this, pos);
    }

    /**
     * Takes the spec size in EXACTLY mode. In AT_MOST mode it is capped at the spec size and
     * flagged too small when the spec is smaller. Otherwise the requested size is used, and the
     * child state bits are merged in.
     */
    public static int resolveSize(int size, int measureSpec, int childMeasuredState) {
        int result = size;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case MeasureSpec.AT_MOST:
                if (specSize < size) {
                    result = specSize | MEASURED_STATE_TOO_SMALL;
                } else {
                    result = size;
                }
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
            case MeasureSpec.UNSPECIFIED:
            default:
                result = size;
        }

        return result | childMeasuredState & MEASURED_STATE_MASK;
    }

    public static interface CardSwitchListener {
        void onCardsExhausted();

        void onCardChanged(int pos);

        void onCardSwiped(int lastPos, boolean isLeft);

        void onCardDragged(int pos, int dx, int dy);

        void onSwipeStart(int pos, boolean swipingLeft);
    }

    public void setCardSwitchListener(CardSwitchListener listener) {
        this.cardSwitchListener = listener;
    }

    /**
     * Sets the duration for a move across the full panel width; shorter moves scale down
     * proportionally.
     */
    public void setCardAnimDuration(int duration) {
        this.cardAnimDuration = duration;
    }
}
