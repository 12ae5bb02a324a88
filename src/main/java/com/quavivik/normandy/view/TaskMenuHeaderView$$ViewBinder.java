/*
 * Connects a TaskMenuHeaderView to the children of its inflated content. bind looks up each
 * required child by id in source and stores it in the matching public field of target. For the
 * plan view, the report button and the unsubscribed summary, bind also attaches a debounced click
 * listener that forwards the click to target.Click. unbind clears the same fields afterwards. The
 * ids and field names here match the @Bind and @OnClick annotations on TaskMenuHeaderView, so a
 * change to either side needs the same change on the other.
 */
package com.quavivik.normandy.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavivik.normandy.R;

/**
 * The type parameter lets one binder fill any subclass of TaskMenuHeaderView, since it only
 * touches fields declared on that class.
 */
public class TaskMenuHeaderView$$ViewBinder<T extends TaskMenuHeaderView> implements ButterKnife.ViewBinder<T> {
    /**
     * finder decides how ids are resolved against source. TaskMenuHeaderView binds itself, so
     * source is the view whose inflated children are searched. Every lookup is required, so one
     * missing id stops binding with an exception carrying the quoted description, and the fields
     * after it stay unset.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.task_menu_header_unsub_top_view, "field 'mHeaderViewUnSubTopView'");
        // Plain View fields need no type check, so the found view is stored directly; typed fields
        // below go through castView instead.
        target.mHeaderViewUnSubTopView = (View) view;
        view = finder.findRequiredView(source, R.id.task_menu_header_alpha_view, "field 'mHeaderAlphaView'");
        target.mHeaderAlphaView = (View) view;
        // This id is both stored in a field and wired to Click, which is why its description names
        // the field and the method.
        view = finder.findRequiredView(source, R.id.task_men_header_report_button, "field 'mHeaderViewReportView' and method 'Click'");
        target.mHeaderViewReportView = (View) view;
        // DebouncingOnClickListener drops clicks that come in quick succession before calling
        // doClick. Click tells the three wired views apart by id, so each listener here can share
        // the same body.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.Click(v);
            }
        });
        view = finder.findRequiredView(source, R.id.task_menu_header_sub_plan_img_share, "field 'mHeaderViewSubPlanShareImageView'");
        // castView checks the found view against the field's declared type. A layout that puts a
        // different widget under this id therefore fails here with the given description, rather
        // than later when the field is used.
        target.mHeaderViewSubPlanShareImageView = finder.castView(view, R.id.task_menu_header_sub_plan_img_share, "field 'mHeaderViewSubPlanShareImageView'");
        view = finder.findRequiredView(source, R.id.task_menu_header_sub_category_text_view, "field 'mHeaderViewSubCategoryTextView'");
        target.mHeaderViewSubCategoryTextView = finder.castView(view, R.id.task_menu_header_sub_category_text_view, "field 'mHeaderViewSubCategoryTextView'");
        view = finder.findRequiredView(source, R.id.task_menu_header_sub_plan_img, "field 'mHeaderViewSubPlanImageView'");
        target.mHeaderViewSubPlanImageView = finder.castView(view, R.id.task_menu_header_sub_plan_img, "field 'mHeaderViewSubPlanImageView'");
        view = finder.findRequiredView(source, R.id.task_menu_header_sub_progress_text, "field 'mHeaderViewSubProgressTextView'");
        target.mHeaderViewSubProgressTextView = finder.castView(view, R.id.task_menu_header_sub_progress_text, "field 'mHeaderViewSubProgressTextView'");
        view = finder.findRequiredView(source, R.id.task_menu_header_sub_progress_image, "field 'mHeaderViewSubProgressDoneImageView'");
        target.mHeaderViewSubProgressDoneImageView = finder.castView(view, R.id.task_menu_header_sub_progress_image, "field 'mHeaderViewSubProgressDoneImageView'");
        view = finder.findRequiredView(source, R.id.task_menu_header_sub_category_sign_view, "field 'mHeaderViewSubCategoryImageView'");
        target.mHeaderViewSubCategoryImageView = finder.castView(view, R.id.task_menu_header_sub_category_sign_view, "field 'mHeaderViewSubCategoryImageView'");
        view = finder.findRequiredView(source, R.id.task_menu_header_unsub_title, "field 'mHeaderViewUnSubTitleTextView'");
        target.mHeaderViewUnSubTitleTextView = finder.castView(view, R.id.task_menu_header_unsub_title, "field 'mHeaderViewUnSubTitleTextView'");
        view = finder.findRequiredView(source, R.id.task_menu_header_sub_category_title, "field 'mHeaderViewSubCategoryTypeTextView'");
        target.mHeaderViewSubCategoryTypeTextView = finder.castView(view, R.id.task_menu_header_sub_category_title, "field 'mHeaderViewSubCategoryTypeTextView'");
        view = finder.findRequiredView(source, R.id.task_menu_header_sub_plan_space, "field 'mHeaderViewSubPlanSpaceView'");
        target.mHeaderViewSubPlanSpaceView = (View) view;
        // The summary text is both a field and a click source, like the report button above.
        view = finder.findRequiredView(source, R.id.task_menu_header_unsub_summary, "field 'mHeaderViewUnSubSummaryTextView' and method 'Click'");
        target.mHeaderViewUnSubSummaryTextView = finder.castView(view, R.id.task_menu_header_unsub_summary, "field 'mHeaderViewUnSubSummaryTextView'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.Click(v);
            }
        });
        view = finder.findRequiredView(source, R.id.task_menu_header_unsub_category_title, "field 'mHeaderViewUnSubCategoryTypeTextView'");
        target.mHeaderViewUnSubCategoryTypeTextView = finder.castView(view, R.id.task_menu_header_unsub_category_title, "field 'mHeaderViewUnSubCategoryTypeTextView'");
        view = finder.findRequiredView(source, R.id.task_menu_header_blur_image, "field 'mHeaderBlurView'");
        target.mHeaderBlurView = finder.castView(view, R.id.task_menu_header_blur_image, "field 'mHeaderBlurView'");
        view = finder.findRequiredView(source, R.id.task_menu_header_sub_top_view, "field 'mHeaderViewSubTopView'");
        target.mHeaderViewSubTopView = (View) view;
        view = finder.findRequiredView(source, R.id.task_menu_header_unsub_category_text_view, "field 'mHeaderViewUnSubCategoryTextView'");
        target.mHeaderViewUnSubCategoryTextView = finder.castView(view, R.id.task_menu_header_unsub_category_text_view, "field 'mHeaderViewUnSubCategoryTextView'");
        view = finder.findRequiredView(source, R.id.task_menu_header_sub_title, "field 'mHeaderViewSubTitleTextView'");
        target.mHeaderViewSubTitleTextView = finder.castView(view, R.id.task_menu_header_sub_title, "field 'mHeaderViewSubTitleTextView'");
        view = finder.findRequiredView(source, R.id.task_menu_header_sub_plan_text, "field 'mHeaderViewSubPlanTextView'");
        target.mHeaderViewSubPlanTextView = finder.castView(view, R.id.task_menu_header_sub_plan_text, "field 'mHeaderViewSubPlanTextView'");
        view = finder.findRequiredView(source, R.id.task_menu_header_unsub_category_sign_view, "field 'mHeaderViewUnSubCategoryImageView'");
        target.mHeaderViewUnSubCategoryImageView = finder.castView(view, R.id.task_menu_header_unsub_category_sign_view, "field 'mHeaderViewUnSubCategoryImageView'");
        view = finder.findRequiredView(source, R.id.task_menu_header_sub_bottom_view, "field 'mHeaderViewSubBottomView'");
        target.mHeaderViewSubBottomView = (View) view;
        // The plan container has no field on the target. It is looked up only to attach the click
        // listener, so unbind has nothing to clear for it.
        view = finder.findRequiredView(source, R.id.task_menu_header_sub_plan_view, "method 'Click'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.Click(v);
            }
        });
    }

    /**
     * Nulls the 21 fields that bind set, so the target stops holding those child views. The click
     * listeners installed by bind stay on the views themselves.
     */
    @Override public void unbind(T target) {
        target.mHeaderViewUnSubTopView = null;
        target.mHeaderAlphaView = null;
        target.mHeaderViewReportView = null;
        target.mHeaderViewSubPlanShareImageView = null;
        target.mHeaderViewSubCategoryTextView = null;
        target.mHeaderViewSubPlanImageView = null;
        target.mHeaderViewSubProgressTextView = null;
        target.mHeaderViewSubProgressDoneImageView = null;
        target.mHeaderViewSubCategoryImageView = null;
        target.mHeaderViewUnSubTitleTextView = null;
        target.mHeaderViewSubCategoryTypeTextView = null;
        target.mHeaderViewSubPlanSpaceView = null;
        target.mHeaderViewUnSubSummaryTextView = null;
        target.mHeaderViewUnSubCategoryTypeTextView = null;
        target.mHeaderBlurView = null;
        target.mHeaderViewSubTopView = null;
        target.mHeaderViewUnSubCategoryTextView = null;
        target.mHeaderViewSubTitleTextView = null;
        target.mHeaderViewSubPlanTextView = null;
        target.mHeaderViewUnSubCategoryImageView = null;
        target.mHeaderViewSubBottomView = null;
    }
}
