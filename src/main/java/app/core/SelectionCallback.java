package app.core;

import android.graphics.Rect;

/**
 * Reports selection changes as text with its anchor, an index, or two rects.
 */
public interface SelectionCallback {
    /**
     * 当选中的文字发生变化时触发回调，可以由此得到选中的文字。
     *
     * @param selectAnchor 选择的起点
     * @param text 选中的文字
     */
    void onWordSelected(int selectAnchor, String text);

    /**
     * 当选中的 index 发生变化时触发回调
     */
    void onIndexChanged(int rect);

    /**
     * 当选中的 rect 发生变化时触发回调
     */
    void onRectChanged(Rect rect1,Rect rect2);
}
