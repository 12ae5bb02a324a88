/*
 * Callbacks for touch events on a view: press, release, a quick press-and-release click, and a
 * long press. Each receives the touched view.
 */
package app.core;

import android.view.View;

public interface ViewEventListener {

    /**
     * 手指触摸到该控件时触发的事件
     */
    public void onViewPressed(View view);

    /**
     * 当手指触摸到该控件又离开时触发的事件
     */
    public void onViewReleased(View view);

    /**
     * 当手指触摸到该控件又离开,并且"触摸到和离开之间的时间"很短时触发的事件
     */
    public void onViewClicked(View view);

    /**
     * 当手指长时间触摸到该控件时触发的事件
     */
    public void onViewLongPressed(View view);

}
