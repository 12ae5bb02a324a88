/*
 * Looks up each bound view in the activity's layout, stores it in the matching field of
 * TaskMenuActivity, and attaches click forwarding to four clickable ids; unbind clears the fields
 * again. Every lookup is required, so a layout missing any of these ids fails at bind time, with
 * the quoted field or method description in the error, instead of leaving a null field. Every
 * click handler here calls the single target.onClick, which dispatches on the view id.
 */
package com.quavivik.normandy.app.task;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavivik.android.uikit.loading.LoadingView;
import com.quavivik.normandy.R;
import com.quavivik.normandy.view.SwipeRefreshTouchExpandableListView;
import com.quavivik.normandy.view.TaskMenuHeaderView;

public class TaskMenuActivity$$ViewBinder<T extends TaskMenuActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The views are written straight into the target's fields, so those fields cannot be private,
   * and bind has to run after setContentView because the views are looked up from the source.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.task_menu_tools_bar_sub, "field 'mSubToolsView'");
    target.mSubToolsView = view;
    view = finder.findRequiredView(source, R.id.com_menu_list_nav_normal, "field 'mNormalNavigateBar'");
    target.mNormalNavigateBar = view;
    view = finder.findRequiredView(source, R.id.task_start_bt, "field 'mStartTaskBt' and method 'onClick'");
    // castView checks the found view against the field's declared type, Button here, and reports
    // the quoted description if the type does not match.
    target.mStartTaskBt = finder.castView(view, R.id.task_start_bt, "field 'mStartTaskBt'");
    // The debouncing wrapper drops a click that arrives while another debounced click is still
    // being dispatched, so a rapid double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.task_menu_loading_view, "field 'mLoadingView'");
    target.mLoadingView = finder.castView(view, R.id.task_menu_loading_view, "field 'mLoadingView'");
    view = finder.findRequiredView(source, R.id.task_menu_header, "field 'mHeaderView'");
    target.mHeaderView = finder.castView(view, R.id.task_menu_header, "field 'mHeaderView'");
    view = finder.findRequiredView(source, R.id.task_menu_tools_bar_parent, "field 'mBottomBarView'");
    target.mBottomBarView = view;
    view = finder.findRequiredView(source, R.id.task_menu_tools_bar_unsub, "field 'mUnSubToolsView'");
    target.mUnSubToolsView = view;
    view = finder.findRequiredView(source, R.id.task_menu_listView, "field 'mSwipeRefreshExpandableListView'");
    target.mSwipeRefreshExpandableListView = finder.castView(view, R.id.task_menu_listView, "field 'mSwipeRefreshExpandableListView'");
    view = finder.findRequiredView(source, R.id.normal_bar_title, "field 'mNormalNavigateBarTitle'");
    target.mNormalNavigateBarTitle = finder.castView(view, R.id.normal_bar_title, "field 'mNormalNavigateBarTitle'");
    // The two back buttons and the more button get only a click handler; no field keeps a
    // reference to them.
    view = finder.findRequiredView(source, R.id.back_unsub, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.back_sub, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.bar_more, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the fields are nulled here; the click listeners set in bind stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.mSubToolsView = null;
    target.mNormalNavigateBar = null;
    target.mStartTaskBt = null;
    target.mLoadingView = null;
    target.mHeaderView = null;
    target.mBottomBarView = null;
    target.mUnSubToolsView = null;
    target.mSwipeRefreshExpandableListView = null;
    target.mNormalNavigateBarTitle = null;
  }
}
