/*
 * Gives TabHost a blank View for every tab, so tabs can be added without real content views.
 */
package app.core;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

/**
 * 创建一个宽度，高度均为 0 的视图。
 *
 * <p>
 * 用于做空的 {@link TabHost.TabContentFactory}，使 {@link TabHost} 正常工作。
 *
 */
public class EmptyTabContentFactory implements TabHost.TabContentFactory {

    /**
     * 创建 空Tab 的 {@link EmptyTabContentFactory} 的上下文。
     */
    private Context context;

    /**
     * 构造方法。
     *
     * @param ctx
     *            Context ：生命周期必须大于 屏幕
     */
    public EmptyTabContentFactory(Context ctx) {
        this.context = ctx;
    }

    @Override
    public View createTabContent(String tag) {
        // The tag is ignored. Every call returns a new View with zero minimum width and height,
        // built on the context given to the constructor.
        View v = new View(context);
        v.setMinimumWidth(0);
        v.setMinimumHeight(0);

        return v;
    }
}
