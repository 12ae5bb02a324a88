/*
 * Shows a reward dialog for a finished task. The constructor builds the dialog from a layout once,
 * wires its buttons and forwards the dialog's dismiss event, and show fills in the reward text for
 * a given task. The task and listener passed to show are kept in fields, so the share button and
 * dismiss handler created earlier in the constructor read whatever show stored last. Clicks on ok
 * and share are reported through ShareReporter.
 */
package app.core;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.hsibusiness.appconfig.AppConfigKey;
import com.quavivik.hstask.R;
import com.quavivik.hstask.api.model.Task;

/**
 * 计划完成的弹窗
 */

public class TaskCompleteDialog {
    protected MessageDialog.MessageDialogBuilder dialog;
    private TextView goldText;
    private TextView rewardTipsText;
    private ImageView goldImage;

    /**
     * Read when the dialog is dismissed, not at construction, so it is whichever listener the
     * latest show call set. It is null until then, and the dismiss handler allows for that.
     */
    private DismissListener dismissListener;

    /**
     * Null until show runs; the share click checks it because the button exists as soon as the
     * constructor finishes.
     */
    private Task task;

    public interface DismissListener {
        void onDismissed();
    }

    public TaskCompleteDialog(final Activity activity) {
        dialog = MessageDialog.MessageDialogBuilder.create(activity, R.layout.view_task_complete_dialog);
        goldText = (TextView) dialog.getContentView().findViewById(R.id.task_complete_gold_txt);
        rewardTipsText = (TextView) dialog.getContentView().findViewById(R.id.task_complete_reward_tips);
        goldImage = (ImageView) dialog.getContentView().findViewById(R.id.task_complete_reward_gold_image);
        dialog.setTitle(activity.getResources().getColor(R.color.theme_color));
        dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.getDialog().dismiss();
                ShareReporter.getInstance().track(activity, "task_finished_cancel").report();

            }
        });

        // Without the share switch no share button is added, and both side buttons are hidden,
        // leaving only the ok action.
        if (UserConfig.INSTANCE.isEnabled(AppConfigKey.KEY_SHARE)) {
            dialog.setNegativeButton(R.string.plans_complete_dialog_share, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (task == null) {
                        return;
                    }

                    dismissDialog();
                    ShareReporter.getInstance().track(activity, activity.getResources().getString(R.string.share_category_task_menu_xuan_yao)).report();
                    // buildRewardUrl reads the task's reward, and show never displays the dialog
                    // when the reward is null, so the reward is present whenever this can be
                    // clicked.
                    ShareFacade.INSTANCE.share(dialog.getContext(), task.getID(), activity.getResources().getString(R.string.share_category_task_menu_finish_lesson), dialog.getContext().getString(R.string.task_complete_dialog_share, task.getTitle()), task.getDigest(), task.getImageUrl(), TaskUtils.buildRewardUrl(task));

                }
            });
        } else {
            dialog.getDialog().hideLeftButton();
            dialog.getDialog().hideRightButton();
        }

        dialog.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dismissListener != null) {
                    dismissListener.onDismissed();
                }
            }
        });
    }

    public void show(Task task, DismissListener dismissListener) {
        if (task == null) {
            return;
        }
        this.dismissListener = dismissListener;
        this.task = task;

        if (task.getTaskReward() == null) {
            // A task without a reward skips the dialog and reports dismissal at once, so the
            // listener passed in must not be null here.
            this.dismissListener.onDismissed();
            return;
        }

        if (!task.getTaskReward().isLimit() && task.getTaskReward().isAddFundSuccess()) {
            goldImage.setVisibility(View.VISIBLE);
            rewardTipsText.setText(dialog.getContext().getString(R.string.plans_complete_dialog_gold));
            goldText.setText(String.valueOf(this.task.getTaskReward().getReward()));
        } else {
            rewardTipsText.setText(task.getTaskReward().isLimit() ?
                    dialog.getContext().getString(R.string.plans_complete_dialog_gold_max) :
                    dialog.getContext().getString(R.string.plans_complete_fail_user));
            goldImage.setVisibility(View.GONE);
            goldText.setText("");
        }

        dialog.show();
    }

    public void dismissDialog() {
        dialog.dismiss();
    }
}
