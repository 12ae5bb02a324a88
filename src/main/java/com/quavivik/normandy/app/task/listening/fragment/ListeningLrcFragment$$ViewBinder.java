/*
 * Binds the three views of the LRC fragment's layout to the target's fields, and clears those
 * fields again. bind looks up each view by id through findRequiredView, so a layout that lacks any
 * of the ids fails at bind time. castView converts the list and loading views to their field
 * types. unbind sets the same three fields to null so the fragment stops holding the views.
 */
package com.quavivik.normandy.app.task.listening.fragment;

import com.quavivik.content.listening.fragment.ListeningLrcFragment;

import android.view.View;

import butterknife.ButterKnife;

import com.quavivik.normandy.R;

public class ListeningLrcFragment$$ViewBinder<T extends ListeningLrcFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listening_lrc_listview, "field 'mLrcSwipeRefreshListView'");
    target.mLrcSwipeRefreshListView = finder.castView(view, R.id.listening_lrc_listview, "field 'mLrcSwipeRefreshListView'");
    view = finder.findRequiredView(source, R.id.listening_lrc_lock_view, "field 'mLockView'");
    // The lock view field is a plain View, so it is assigned without a cast.
    target.mLockView = view;
    view = finder.findRequiredView(source, R.id.listening_lrc_data_request_view, "field 'mDataRequestView'");
    target.mDataRequestView = finder.castView(view, R.id.listening_lrc_data_request_view, "field 'mDataRequestView'");
  }

  @Override
  public void unbind(T target) {
    target.mLrcSwipeRefreshListView = null;
    target.mLockView = null;
    target.mDataRequestView = null;
  }
}
