/*
 * Connects a HomeHeaderView to the child views of its inflated layout. bind looks up each view by
 * id in source, casts it to the field's type, stores it in the matching field and routes clicks on
 * the gold count, daily sentence and plan layout to target.performClick. unbind clears every field
 * that bind set.
 */
package com.quavivik.normandy.app.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavivik.ads.module.bulb.SmallBulbView;
import com.quavivik.hsview.textview.AutoResizeTextView;
import com.quavivik.normandy.R;

public class HomeHeaderView$$ViewBinder<T extends HomeHeaderView>
    implements ButterKnife.ViewBinder<T>
{

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source)
  {
    // findRequiredView throws if the id is missing from source, and the quoted text names the
    // field in that error, so a layout without one of these ids fails at bind time rather than
    // later.
    target.mAvatarParentView = ((View)finder.findRequiredView(source, R.id.home_avatar_parent, "field 'mAvatarParentView'"));
    target.mSideView = ((ImageView)finder.castView((View)finder.findRequiredView(source, R.id.home_side, "field 'mSideView'"), R.id.home_side, "field 'mSideView'"));
    target.mAvatarView = ((ImageView)finder.castView((View)finder.findRequiredView(source, R.id.home_avatar, "field 'mAvatarView'"), R.id.home_avatar, "field 'mAvatarView'"));
    target.mStudyLayout = ((View)finder.findRequiredView(source, R.id.study_layout, "field 'mStudyLayout'"));
    target.mHomeUsernameView = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.home_username, "field 'mHomeUsernameView'"), R.id.home_username, "field 'mHomeUsernameView'"));
    // The description mentions both the field and the method because this single lookup feeds the
    // field and also the click listener below.
    View view = (View)finder.findRequiredView(source, R.id.home_gold_count, "field 'mHomeGoldCount' and method 'performClick'");
    target.mHomeGoldCount = ((TextView)finder.castView(view, R.id.home_gold_count, "field 'mHomeGoldCount'"));
    // DebouncingOnClickListener drops taps that arrive right after a handled one, so a fast double
    // tap calls performClick only once.
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.performClick(v);
      }
    });
    // The same view variable is reused for each clickable view, so each listener must be set
    // before the next lookup reassigns it.
    view = (View)finder.findRequiredView(source, R.id.home_daily_origin, "field 'mSentenceView' and method 'performClick'");
    target.mSentenceView = ((AutoResizeTextView)finder.castView(view, R.id.home_daily_origin, "field 'mSentenceView'"));
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.performClick(v);
      }
    });
    target.mSmallBulbsView = ((SmallBulbView)finder.castView((View)finder.findRequiredView(source, R.id.home_bell, "field 'mSmallBulbsView'"), R.id.home_bell, "field 'mSmallBulbsView'"));
    target.mMessageNotifyView = ((ImageView)finder.castView((View)finder.findRequiredView(source, R.id.home_message_notify, "field 'mMessageNotifyView'"), R.id.home_message_notify, "field 'mMessageNotifyView'"));
    target.mWrapperView = ((View)finder.findRequiredView(source, R.id.home_head_wrapper_view, "field 'mWrapperView'"));
    // The plan layout is cast to PlanHomeCircleView, so that id must name a view of that type in
    // the layout or castView fails.
    view = (View)finder.findRequiredView(source, R.id.home_header_plan_layout, "field 'mPlanHomeCircleView' and method 'performClick'");
    target.mPlanHomeCircleView = ((PlanHomeCircleView)finder.castView(view, R.id.home_header_plan_layout, "field 'mPlanHomeCircleView'"));
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.performClick(v);
      }
    });
  }

  @Override
  public void unbind(T target)
  {
    // All eleven fields that bind assigns are nulled here. The click listeners stay on the views
    // and still refer to target.
    target.mAvatarParentView = null;
    target.mSideView = null;
    target.mAvatarView = null;
    target.mStudyLayout = null;
    target.mHomeUsernameView = null;
    target.mHomeGoldCount = null;
    target.mSentenceView = null;
    target.mSmallBulbsView = null;
    target.mMessageNotifyView = null;
    target.mWrapperView = null;
    target.mPlanHomeCircleView = null;
  }
}
