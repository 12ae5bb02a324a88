/*
 * Turns the whole frame into one click target when interception is enabled. onInterceptTouchEvent
 * records where the first finger went down and flags the gesture as moved once that finger travels
 * more than TOUCH_SLOP pixels on either axis. When an unmoved gesture is released, it calls the
 * listener and returns true, so the children get a cancel instead of the up. The moved flag
 * carries over between calls within one gesture and is cleared on up and on cancel. With
 * interception off, every event goes straight to the FrameLayout default.
 */
package com.quavivik.hsview;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * 重写了 onInterceptTouchEvent，开启拦截后不管点在控件什么区域 都会接收到点击回调
 */
public class InterceptTouchClickView extends FrameLayout
{
    /**
     * 按下时的响应 x
     */
    private float downX;

    /**
     * 按下时的响应 y
     */
    private float downY;

    /**
     * 按下点的手指 pointerId
     */
    private int activePointerId;

    /**
     * touch 事件矫误值
     */
    private static final int TOUCH_SLOP = 10;

    /**
     * 标示touch 事件是否发生过 移动事件
     */
    private boolean moved;

    /**
     * 是否拦截 touch 事件
     */
    private boolean interceptTouchClick;

    /**
     * 拦截 touch click 事件监听器
     */
    private InterceptTouchClickListener interceptTouchClickListener;

    public InterceptTouchClickView(Context context)
    {
        super(context);
    }

    public InterceptTouchClickView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public InterceptTouchClickView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     * 设置是否拦截事件点击
     */
    public void setInterceptTouchClick(boolean flag)
    {
        interceptTouchClick = flag;
    }

    /**
     * 重写控制点击事件流去向
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        if (interceptTouchClick)
        {
            int action = event.getAction();
            switch (action)
            {
                case MotionEvent.ACTION_DOWN:
                {
                    // Index 0 on a down event is the finger that started the gesture. Its id, not
                    // its index, is stored so that later move events can find the same finger even
                    // after other fingers join.
                    activePointerId = MotionEventCompat.getPointerId(event, 0);
                    downY = getPointerY(event, activePointerId);
                    downX = getPointerX(event, activePointerId);
                }
                break;

                case MotionEvent.ACTION_CANCEL:
                {
                    moved = false;
                    // A cancelled gesture resets the flag so the next gesture starts unmoved, then
                    // defers to the parent behaviour.
                    return super.onInterceptTouchEvent(event);
                }

                case MotionEvent.ACTION_UP:
                {
                    // Example: a press at (100,100) that never strays more than 10 px before
                    // release counts as a click, and returning true takes the up event away from
                    // the children.
                    if (!moved)
                    {
                        moved = false;
                        notifyClick();
                        return true;
                    }
                    moved = false;
                }
                break;

                case MotionEvent.ACTION_MOVE:
                {
                    // Distances are measured from the down point, not from the previous move, so
                    // small jitter never adds up past the slop.
                    float xMoved = Math.abs(getPointerX(event, activePointerId) - downX);
                    float yMoved = Math.abs(getPointerY(event, activePointerId) - downY);

                    // Example: a press at x=50 that moves to x=61 gives 11 > 10, so the gesture is
                    // marked moved and its release is not treated as a click.
                    if (xMoved > TOUCH_SLOP || yMoved > TOUCH_SLOP)
                    {
                        moved = true;
                    }
                }
                default:
                    break;
            }
        }

        // Every path that is not a click, including a disabled interceptor, returns the
        // FrameLayout result.
        return super.onInterceptTouchEvent(event);
    }

    /**
     * 设置被拦截的点击事件监听器
     */
    public void setInterceptTouchClickListener(InterceptTouchClickListener listener)
    {
        interceptTouchClickListener = listener;
    }

    /**
     * 触发被拦截的点击事件
     */
    private void notifyClick()
    {
        // Without a listener the click is still consumed by the caller returning true; no one is
        // told about it.
        if (interceptTouchClickListener != null)
        {
            interceptTouchClickListener.onInterceptClick();
        }
    }

    /**
     * 获取某个手指相对于当前位置的Y轴坐标
     */
    protected float getPointerY(MotionEvent ev, int pointerId)
    {
        // The id is mapped to this event's index because indices can shift as fingers go up or
        // down. An id missing from this event yields -1 rather than an error.
        final int pointerIndex = MotionEventCompat.findPointerIndex(ev, pointerId);
        if (pointerIndex >= 0)
        {
            return MotionEventCompat.getY(ev, pointerIndex);
        }
        else
        {
            return -1;// 找不到该手指时返回 -1
        }
    }

    /**
     * 获取某个手指相对于当前位置的X轴坐标
     */
    protected float getPointerX(MotionEvent ev, int pointerId)
    {
        // Same lookup as getPointerY, applied to the X axis.
        final int pointerIndex = MotionEventCompat.findPointerIndex(ev, pointerId);
        if (pointerIndex >= 0)
        {
            return MotionEventCompat.getX(ev, pointerIndex);
        }
        else
        {
            return -1;// 找不到该手指时返回 -1
        }
    }

    /**
     * 拦截 touch 点击事件接口
     */
    public interface InterceptTouchClickListener
    {
        void onInterceptClick();
    }
}
