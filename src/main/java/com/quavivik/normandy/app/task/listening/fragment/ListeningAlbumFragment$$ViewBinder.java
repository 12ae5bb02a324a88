/*
 * Connects the album fragment's layout to its fields. bind looks up four views by id, each
 * required so that a missing id fails at bind time, and casts each into the target's field. It
 * routes clicks on the finish button to onClikView. unbind nulls the same four fields so the
 * fragment keeps no view references after teardown.
 */
package com.quavivik.normandy.app.task.listening.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavivik.normandy.R;

public class ListeningAlbumFragment$$ViewBinder<T extends com.quavivik.normandy.app.task.listening.fragment.ListeningAlbumFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listening_album_image, "field 'mCoverImageView'");
    target.mCoverImageView = finder.castView(view, R.id.listening_album_image, "field 'mCoverImageView'");
    view = finder.findRequiredView(source, R.id.listening_album_data_request_view, "field 'mDataRequestView'");
    target.mDataRequestView = finder.castView(view, R.id.listening_album_data_request_view, "field 'mDataRequestView'");
    view = finder.findRequiredView(source, R.id.listening_album_finish_bt, "field 'mCompleteButton' and method 'onClikView'");
    target.mCompleteButton = finder.castView(view, R.id.listening_album_finish_bt, "field 'mCompleteButton'");
    // The debouncing listener drops taps that come in quick succession, so one press reaches
    // onClikView once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClikView(v);
      }
    });
    view = finder.findRequiredView(source, R.id.listening_album_title, "field 'mTitleTextView'");
    target.mTitleTextView = finder.castView(view, R.id.listening_album_title, "field 'mTitleTextView'");
  }

  @Override
  public void unbind(T target) {
    target.mCoverImageView = null;
    target.mDataRequestView = null;
    target.mCompleteButton = null;
    target.mTitleTextView = null;
  }
}
