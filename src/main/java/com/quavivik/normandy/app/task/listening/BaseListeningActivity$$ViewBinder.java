/*
 * Binds the views of a listening screen's layout to the fields of a BaseListeningActivity and
 * sends its four toolbar taps into that activity's performClick. bind runs first: it looks up each
 * required view by id in the source and casts it to the field's type. unbind later clears the same
 * eleven fields so the activity no longer holds its views. Click listeners are set only in bind,
 * and unbind leaves them in place.
 */
package com.quavivik.normandy.app.task.listening;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavivik.normandy.R;
import com.quavivik.normandy.view.IndicatorViewGroup;

@SuppressWarnings("all")
public class BaseListeningActivity$$ViewBinder<T extends BaseListeningActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup goes through findRequiredView, so a layout without this id fails here with the
    // quoted field description in the error, rather than leaving the field null.
    view = finder.findRequiredView(source, R.id.bar_comment_count, "field 'mCommentNumber'");
    target.mCommentNumber = finder.castView(view, R.id.bar_comment_count, "field 'mCommentNumber'");
    view = finder.findRequiredView(source, R.id.bar_comment, "field 'mCommentIcon'");
    target.mCommentIcon = finder.castView(view, R.id.bar_comment, "field 'mCommentIcon'");
    view = finder.findRequiredView(source, R.id.bar_parent_share, "field 'mShareParentView' and method 'performClick'");
    // Kept as a plain View, so no cast is needed. The same view also gets a click listener right
    // below.
    target.mShareParentView = view;
    // DebouncingOnClickListener drops rapid repeat taps. Every handler passes the tapped view on,
    // so performClick can branch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.performClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.listening_translate, "field 'mTranslateView'");
    target.mTranslateView = finder.castView(view, R.id.listening_translate, "field 'mTranslateView'");
    view = finder.findRequiredView(source, R.id.listening_indicator, "field 'mIndicatorViewGroup'");
    target.mIndicatorViewGroup = finder.castView(view, R.id.listening_indicator, "field 'mIndicatorViewGroup'");
    // The description names both the field and the method because this view fills mCommentView and
    // also forwards its taps.
    view = finder.findRequiredView(source, R.id.bar_parent_comment, "field 'mCommentView' and method 'performClick'");
    target.mCommentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.performClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.bar_favor, "field 'mFavIcon'");
    target.mFavIcon = finder.castView(view, R.id.bar_favor, "field 'mFavIcon'");
    view = finder.findRequiredView(source, R.id.bar_favor_result, "field 'mFavIconResult'");
    target.mFavIconResult = finder.castView(view, R.id.bar_favor_result, "field 'mFavIconResult'");
    view = finder.findRequiredView(source, R.id.listening_bottom_play_control_view, "field 'playControlView'");
    target.playControlView = finder.castView(view, R.id.listening_bottom_play_control_view, "field 'playControlView'");
    view = finder.findRequiredView(source, R.id.listening_viewpager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.listening_viewpager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.listening_play_circle_mode, "field 'mPlayModCheckBox'");
    target.mPlayModCheckBox = finder.castView(view, R.id.listening_play_circle_mode, "field 'mPlayModCheckBox'");
    // The back and favor buttons fill no field and only get a click listener, so unbind has
    // nothing of theirs to clear.
    view = finder.findRequiredView(source, R.id.bar_parent_back, "method 'performClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.performClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.bar_parent_favor, "method 'performClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.performClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are nulled here. The click listeners set in bind stay attached to their
    // views.
    target.mCommentNumber = null;
    target.mCommentIcon = null;
    target.mShareParentView = null;
    target.mTranslateView = null;
    target.mIndicatorViewGroup = null;
    target.mCommentView = null;
    target.mFavIcon = null;
    target.mFavIconResult = null;
    target.playControlView = null;
    target.mViewPager = null;
    target.mPlayModCheckBox = null;
  }
}
