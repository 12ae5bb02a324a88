/*
 * Binds the menu fragment's list view and loading view to its fields by id, and clears both fields
 * on unbind. Each lookup goes through findRequiredView, so a layout missing either id fails at
 * bind time. castView converts each view to its field's type.
 */
package com.quavivik.normandy.app.task.listening.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.quavivik.normandy.R;

public class ListeningMenuFragment$$ViewBinder<T extends ListeningMenuFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.related_category_listview, "field 'mRecommendCircleListView'");
    target.mRecommendCircleListView = finder.castView(view, R.id.related_category_listview, "field 'mRecommendCircleListView'");
    view = finder.findRequiredView(source, R.id.listening_menu_data_request_view, "field 'mDataRequestView'");
    target.mDataRequestView = finder.castView(view, R.id.listening_menu_data_request_view, "field 'mDataRequestView'");
  }

  @Override
  public void unbind(T target) {
    target.mRecommendCircleListView = null;
    target.mDataRequestView = null;
  }
}
