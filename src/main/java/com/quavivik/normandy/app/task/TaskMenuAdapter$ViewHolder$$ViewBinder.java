/*
 * Binds each view of a task menu list row to the matching field of a TaskMenuAdapter.ViewHolder,
 * and later clears those fields. bind looks up each view by resource id through the ButterKnife
 * finder and casts it where the field has a narrower type. unbind nulls the same eleven fields, so
 * the holder no longer keeps the row's views.
 */
package com.quavivik.normandy.app.task;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quavivik.normandy.R;

public class TaskMenuAdapter$ViewHolder$$ViewBinder<T extends TaskMenuAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the row root that the ViewHolder constructor passes to ButterKnife.bind. Every
   * lookup is required, so a layout missing any of these ids fails here, naming the quoted field,
   * rather than leaving a null field behind.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.task_menu_selcet_timeline_down, "field 'lineDown'");
    // Fields typed as plain View take the found view directly; only the TextView and ImageView
    // fields go through castView.
    target.lineDown = view;
    view = finder.findRequiredView(source, R.id.task_menu_last_read_sign, "field 'mLastReadSign'");
    target.mLastReadSign = view;
    view = finder.findRequiredView(source, R.id.task_menu_choice_txt, "field 'choiceText'");
    target.choiceText = finder.castView(view, R.id.task_menu_choice_txt, "field 'choiceText'");
    view = finder.findRequiredView(source, R.id.task_menu_id_text_view, "field 'mId'");
    target.mId = finder.castView(view, R.id.task_menu_id_text_view, "field 'mId'");
    view = finder.findRequiredView(source, R.id.task_menu_selcet_sign, "field 'mSelectSign'");
    target.mSelectSign = finder.castView(view, R.id.task_menu_selcet_sign, "field 'mSelectSign'");
    view = finder.findRequiredView(source, R.id.task_summary_view, "field 'summary_view'");
    target.summary_view = view;
    view = finder.findRequiredView(source, R.id.task_menu_title_text_view, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.task_menu_title_text_view, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.task_menu_time_text_view, "field 'mTime'");
    target.mTime = finder.castView(view, R.id.task_menu_time_text_view, "field 'mTime'");
    view = finder.findRequiredView(source, R.id.task_menu_selcet_timeline_up, "field 'lineUp'");
    target.lineUp = view;
    view = finder.findRequiredView(source, R.id.audio_sign, "field 'mAudioSign'");
    target.mAudioSign = finder.castView(view, R.id.audio_sign, "field 'mAudioSign'");
    view = finder.findRequiredView(source, R.id.task_menu_list_item_divider, "field 'divider'");
    target.divider = view;
  }

  /**
   * Nulls every field that bind assigned; none of these assignments depends on another, so the
   * order does not matter.
   */
  @Override public void unbind(T target) {
    target.lineDown = null;
    target.mLastReadSign = null;
    target.choiceText = null;
    target.mId = null;
    target.mSelectSign = null;
    target.summary_view = null;
    target.mTitle = null;
    target.mTime = null;
    target.lineUp = null;
    target.mAudioSign = null;
    target.divider = null;
  }
}
