/*
 * Connects LangSelectActivity's annotated fields and handlers to the views of its inflated layout.
 * bind looks up each view by id, casts it into a field and attaches listeners that call back into
 * the activity; unbind clears the same three fields.
 */
package com.quavivik.normandy.app.guide;

import android.view.View;
import android.widget.AdapterView;

import com.quavivik.normandy.R;

public class LangSelectActivity$$ViewBinder<T extends com.quavivik.normandy.app.guide.LangSelectActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.main_blur_image, "field 'mBlurView'");
    target.mBlurView = finder.castView(view, R.id.main_blur_image, "field 'mBlurView'");
    // One lookup serves both the mListView field and the item-click listener, so the id must point
    // to an AdapterView or the cast below fails.
    view = finder.findRequiredView(source, R.id.lang_select_listview, "field 'mListView' and method 'onItemClick'");
    target.mListView = finder.castView(view, R.id.lang_select_listview, "field 'mListView'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> parent,
          View itemView,
          int position,
          long id
        ) {
          // Only the position is forwarded; the activity maps it into its own languages list.
          target.onItemClick(position);
        }
      });
    view = finder.findRequiredView(source, R.id.action_bar_back, "field 'mBackView' and method 'onClick'");
    target.mBackView = view;
    // ButterKnife's debouncing listener drops clicks that come in quick succession, so a fast
    // double tap on back yields one onClick.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View clicked
        ) {
          target.onClick(clicked);
        }
      });
  }

  /**
   * Only the fields are cleared; the listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.mBlurView = null;
    target.mListView = null;
    target.mBackView = null;
  }
}
