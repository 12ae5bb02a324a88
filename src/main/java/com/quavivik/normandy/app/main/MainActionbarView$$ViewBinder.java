/*
 * Connects a MainActionbarView to the views in its inflated layout. bind looks up each child by id
 * in source and stores it in the matching field of target. It also gives the avatar parent and the
 * search view click listeners that call target.performClick. unbind sets the same eight fields
 * back to null. bind needs the layout to be inflated first, because every lookup is required.
 */
package com.quavivik.normandy.app.main;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavivik.normandy.R;

public class MainActionbarView$$ViewBinder<T extends MainActionbarView> implements ButterKnife.ViewBinder<T>
{

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source)
  {
    // Reused for the two views that need both a field and a click listener, so the looked-up view
    // is kept before it is cast.
    View view;
    // findRequiredView throws, quoting the description string, when source has no view with that
    // id; castView names the field the same way when the view has the wrong type.
    target.mRootView = finder.findRequiredView(source, R.id.action_bar_root_view, "field 'mRootView'");
    target.mSlideView = finder.castView(finder.<View>findRequiredView(source, R.id.action_bar_side, "field 'mSlideView'"), R.id.action_bar_side, "field 'mSlideView'");
    view = finder.<View>findRequiredView(source, R.id.action_bar_avatar_parent, "field 'mAvatarParentView' and method 'performClick'");
    target.mAvatarParentView = view;
    // The debouncing listener ignores further clicks until the current one has been handled, so a
    // quick double tap triggers performClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.performClick(v);
      }
    });
    target.mAvatarView = finder.castView(finder.<View>findRequiredView(source, R.id.action_bar_avatar, "field 'mAvatarView'"), R.id.action_bar_avatar, "field 'mAvatarView'");
    target.mActionBarTitleView = finder.castView(finder.<View>findRequiredView(source, R.id.action_bar_title, "field 'mActionBarTitleView'"), R.id.action_bar_title, "field 'mActionBarTitleView'");
    target.mSmallBulbsView = finder.castView(finder.<View>findRequiredView(source, R.id.home_action_bar_bell, "field 'mSmallBulbsView'"), R.id.home_action_bar_bell, "field 'mSmallBulbsView'");
    target.mActionBarMessageNotifyView = finder.castView(finder.<View>findRequiredView(source, R.id.action_bar_message_notify, "field 'mActionBarMessageNotifyView'"), R.id.action_bar_message_notify, "field 'mActionBarMessageNotifyView'");
    view = finder.<View>findRequiredView(source, R.id.action_bar_search, "field 'mActionBarSearch' and method 'performClick'");
    target.mActionBarSearch = finder.castView(view, R.id.action_bar_search, "field 'mActionBarSearch'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.performClick(v);
      }
    });

  }

  /**
   * Clears only the field references; the click listeners set in bind stay on the views.
   */
  @Override public void unbind(T target)
  {
    target.mRootView = null;
    target.mSlideView = null;
    target.mAvatarParentView = null;
    target.mAvatarView = null;
    target.mActionBarTitleView = null;
    target.mSmallBulbsView = null;
    target.mActionBarMessageNotifyView = null;
    target.mActionBarSearch = null;
  }
}
