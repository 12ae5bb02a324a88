/*
 * Base activity that shows a custom action bar. onCreate hands this activity, the Bundle and a
 * join point for its own execution to PermissionAspect's around advice, wrapped in an
 * ActionBarOnCreateClosure. onCreate_aroundBody0 is the body that runs the parent onCreate through
 * super$onCreate. The remaining overrides supply the action bar layout: onLoadLayoutId picks one
 * of two layouts, and onCreateActionBar and onLoadContentGroup look views up by id within it.
 */
package com.quavivik.hsbase.activity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavivik.hsbase.R;

import app.core.ActionBarOnCreateClosure;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import app.core.PermissionAspect;

/**
 * 自定义ActionBar的基类
 */
public class ActionBarActivity extends HSAbsActionBarActivity {
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    static {
        // Runs once when the class loads, so every onCreate call reuses the same static part.
        ajc$preClinit();
    }

    // Static join point describing the execution of onCreate, used by the woven advice
    private static void ajc$preClinit() {
        Factory factory = new Factory("ActionBarActivity.java", ActionBarActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate",
                "com.quavivik.hsbase.activity.ActionBarActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 19);
    }

    /**
     * This method is static and takes the activity as an argument, so it must go through
     * super$onCreate to reach the parent onCreate.
     */
    public static final void onCreate_aroundBody0(ActionBarActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.super$onCreate(savedInstanceState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // A fresh join point is made for each call, with this as both this and target and
            // savedInstanceState as its argument.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, savedInstanceState);
            PermissionAspect aspect = PermissionAspect.aspectOf();
            Object[] args = {this, savedInstanceState, joinPoint};
            aspect.around(new ActionBarOnCreateClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // rethrow$ lets any Throwable from the advice leave unwrapped, checked or not, even
            // though onCreate declares no checked exceptions.
            throw rethrow$(throwable);
        }
    }

    @Override
    protected boolean isWithActionBar() {
        return true;
    }


    /**
     * Content区域默认为使用 base_content单布局，开发者可重载修改
     */
    @Override
    protected ViewGroup onLoadContentGroup() {
        return (ViewGroup) findViewById(R.id.base_content);
    }

    @Override
    protected int onLoadLayoutId() {
        // The default true gives activity_base_action_bar_layout. A subclass returning false gets
        // activity_base_action_bar_bottom_layout instead.
        return isWithUpNotBottomBar() ? R.layout.activity_base_action_bar_layout
                : R.layout.activity_base_action_bar_bottom_layout;
    }

    protected Boolean isWithUpNotBottomBar() {
        return true;
    }

    /**
     * 返回上下摆放ActionBar对象
     */
    @Override
    protected ActionBarViews onCreateActionBar() {
        // Views are looked up in whichever layout onLoadLayoutId chose. An id that the layout
        // lacks gives null for that slot, while a view of another type fails its cast.
        return new ActionBarViews(findViewById(R.id.base_action_bar), (ViewGroup) findViewById(R.id.base_action_bar_custom), (ViewGroup) findViewById(R.id.base_action_bar_right_custom), (ImageView) findViewById(R.id.base_action_bar_back_icon),
                (ImageView) findViewById(R.id.base_action_bar_action_icon), (ImageView) findViewById(R.id.base_action_bar_action_icon_2),
                (ProgressBar) findViewById(R.id.base_action_bar_action_progress_bar), (TextView) findViewById(R.id.base_action_bar_action_txt),
                (TextView) findViewById(R.id.base_action_bar_title), findViewById(R.id.base_back_and_title_margin_view),
                findViewById(R.id.base_action_bar_bottom_line), findViewById(R.id.action_bar_shadow), (TextView) findViewById(R.id.base_action_bar_left_title));
    }

    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown as is. The
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }

    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
