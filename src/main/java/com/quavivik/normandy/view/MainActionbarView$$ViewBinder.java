/*
 * Connects MainActionbarView's @Bind fields to views in its inflated layout and routes clicks on
 * the avatar container and the search icon to performClick, in the form ButterKnife uses. bind
 * looks up each id through the Finder; findRequiredView throws when an id is absent, and castView
 * converts the view to the field's type. unbind sets the fields back to null.
 */
package com.quavivik.normandy.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavivik.normandy.R;

public class MainActionbarView$$ViewBinder<T extends MainActionbarView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.action_bar_message_notify, "field 'mActionBarMessageNotifyView'");
    target.mActionBarMessageNotifyView = finder.castView(view, R.id.action_bar_message_notify, "field 'mActionBarMessageNotifyView'");
    view = finder.findRequiredView(source, R.id.action_bar_avatar, "field 'mAvatarView'");
    target.mAvatarView = finder.castView(view, R.id.action_bar_avatar, "field 'mAvatarView'");
    view = finder.findRequiredView(source, R.id.home_action_bar_bell, "field 'mSmallBulbsView'");
    target.mSmallBulbsView = finder.castView(view, R.id.home_action_bar_bell, "field 'mSmallBulbsView'");
    view = finder.findRequiredView(source, R.id.action_bar_avatar_parent, "field 'mAvatarParentView' and method 'performClick'");
    // Stored without castView because the field's type is plain View.
    target.mAvatarParentView = view;
    // ButterKnife's debouncing listener drops a click that arrives before the reset from the
    // previous click has run, which blocks rapid double taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.performClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.action_bar_title, "field 'mActionBarTitleView'");
    target.mActionBarTitleView = finder.castView(view, R.id.action_bar_title, "field 'mActionBarTitleView'");
    // The same looked-up view is both cast into the field and given the click listener.
    view = finder.findRequiredView(source, R.id.action_bar_search, "field 'mActionBarSearch' and method 'performClick'");
    target.mActionBarSearch = finder.castView(view, R.id.action_bar_search, "field 'mActionBarSearch'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.performClick(v);
      }
    });
  }

  /**
   * Only the fields are cleared; the click listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.mActionBarMessageNotifyView = null;
    target.mAvatarView = null;
    target.mSmallBulbsView = null;
    target.mAvatarParentView = null;
    target.mActionBarTitleView = null;
    target.mActionBarSearch = null;
  }
}
