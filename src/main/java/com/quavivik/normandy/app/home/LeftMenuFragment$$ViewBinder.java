/*
 * Connects LeftMenuFragment's annotated fields and handlers to its inflated views. bind finds each
 * view by id, fills its field and attaches listeners. Item clicks pass all four arguments through
 * to onItemClick. Avatar, user name, gold count and mail all go to one debounced onClick, which
 * tells them apart by view id. unbind clears the six fields; the listeners stay on the views.
 */
package com.quavivik.normandy.app.home;

import com.quavivik.normandy.app.setting.LeftMenuFragment;

import android.view.View;
import android.widget.AdapterView;

import com.quavivik.normandy.R;

public class LeftMenuFragment$$ViewBinder<T extends com.quavivik.normandy.app.home.LeftMenuFragment> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The list view is both a field and the source of item clicks, so it must be an AdapterView
    // for the cast below.
    view = finder.findRequiredView(source, R.id.leftmenu_list, "field 'mListView' and method 'onItemClick'");
    target.mListView = finder.castView(view, R.id.leftmenu_list, "field 'mListView'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          target.onItemClick(p0, p1, p2, p3);
        }
      });
    // Bound as a field only; no listener, since its visibility is driven from code.
    view = finder.findRequiredView(source, R.id.left_menu_message_notify, "field 'mMessageNotifyView'");
    target.mMessageNotifyView = finder.castView(view, R.id.left_menu_message_notify, "field 'mMessageNotifyView'");
    view = finder.findRequiredView(source, R.id.left_menu_gold_count, "field 'mGoldCountTextView' and method 'onClick'");
    target.mGoldCountTextView = finder.castView(view, R.id.left_menu_gold_count, "field 'mGoldCountTextView'");
    // Debouncing drops rapid repeated taps, so one burst opens the mall at most once.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.left_menu_username, "field 'mUserName' and method 'onClick'");
    target.mUserName = finder.castView(view, R.id.left_menu_username, "field 'mUserName'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.left_menu_avatar, "field 'mAvatar' and method 'onClick'");
    target.mAvatar = finder.castView(view, R.id.left_menu_avatar, "field 'mAvatar'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.left_menu_hjtoolView, "field 'mToolDownloadView'");
    target.mToolDownloadView = finder.castView(view, R.id.left_menu_hjtoolView, "field 'mToolDownloadView'");
    // The mail view gets a listener but no field, which is why unbind has no entry for it.
    view = finder.findRequiredView(source, R.id.left_menu_mail, "method 'onClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Six fields, matching every field assignment in bind.
   */
  @Override public void unbind(T target) {
    target.mListView = null;
    target.mMessageNotifyView = null;
    target.mGoldCountTextView = null;
    target.mUserName = null;
    target.mAvatar = null;
    target.mToolDownloadView = null;
  }
}
