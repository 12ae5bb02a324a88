/*
 * Copies the activity's four view fields from the inflated layout by resource id and clears them
 * again on unbind. Each lookup is required, so a missing id fails at bind time rather than leaving
 * a null field. The quoted field names only label the errors the finder reports.
 */
package com.quavivik.normandy.app.task.comment;

import com.quavivik.hstaskcomment.TaskCommentActivity;

import android.view.View;

import butterknife.ButterKnife;

import com.quavivik.android.uikit.loading.DataRequestView;
import com.quavivik.hsview.swiperefresh.PageExpandableListView;
import com.quavivik.comment.input.view.CustomInputView;
import com.quavivik.normandy.R;

public class TaskCommentActivity$$ViewBinder<T extends TaskCommentActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.comment_list, "field 'mPullRefreshListView'");
    target.mPullRefreshListView = finder.castView(view, R.id.comment_list, "field 'mPullRefreshListView'");
    view = finder.findRequiredView(source, R.id.comment_list_data_request_view, "field 'mDataRequestView'");
    target.mDataRequestView = finder.castView(view, R.id.comment_list_data_request_view, "field 'mDataRequestView'");
    view = finder.findRequiredView(source, R.id.view_empty, "field 'mEmptyView'");
    // The empty view is stored as a plain View, so unlike the other three fields it needs no
    // castView step.
    target.mEmptyView = view;
    view = finder.findRequiredView(source, R.id.comment_list_reply_post_view, "field 'mInputView'");
    target.mInputView = finder.castView(view, R.id.comment_list_reply_post_view, "field 'mInputView'");
  }

  @Override
  public void unbind(T target) {
    target.mPullRefreshListView = null;
    target.mDataRequestView = null;
    target.mEmptyView = null;
    target.mInputView = null;
  }
}
