/*
 * Binds TaskMenuBannerView's title to its mTextView field and sends debounced clicks on it to
 * performClick. unbind clears the field so the binder no longer keeps the view.
 */
package com.quavivik.normandy.app.task;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavivik.normandy.R;

public class TaskMenuBannerView$$ViewBinder<T extends TaskMenuBannerView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the layout has no task_menu_banner_title, and the description
    // string names the field and method in that error.
    view = finder.findRequiredView(source, R.id.task_menu_banner_title, "field 'mTextView' and method 'performClick'");
    target.mTextView = finder.castView(view, R.id.task_menu_banner_title, "field 'mTextView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v) {
        target.performClick(v);
      }
    });
  }

  @Override public void unbind(T target) {
    target.mTextView = null;
  }
}
