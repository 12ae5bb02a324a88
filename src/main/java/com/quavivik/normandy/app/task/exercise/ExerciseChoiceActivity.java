/*
 * Shows a multiple-choice exercise as a pager of question cards, in a review mode (when the intent
 * carries a whole ExerciseSubTask) or an answering mode (when only ids are passed). initData picks
 * the mode and builds an ExerciseController, which reports back through IExerciseListener: loading
 * states drive the LoadingView, delivered questions become an ExerciseOptionsAdapter on the pager,
 * and upload states update the current card. A successful upload records the score, copies the
 * controller's questions into the subtask's CMS data, opens the result screen and finishes this
 * activity. Card callbacks mark progress, which makes back ask for confirmation, and play
 * rate-limited right and wrong sounds through a SoundPoolManager that lives from onResume to
 * onPause.
 */
package com.quavivik.normandy.app.task.exercise;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavivik.hjaudioplayer.PlayControl;
import com.quavivik.hsview.HJSwipeableViewPager;
import com.quavivik.hsview.loading.LoadingStatus;
import com.quavivik.hsview.loading.LoadingView;
import com.quavivik.normandy.R;
import com.quavivik.normandy.app.task.BaseSubtaskActivity;
import com.quavivik.normandy.app.task.exercise.model.ExerciseCmsData;
import com.quavivik.normandy.app.task.exercise.model.ExerciseSubTask;
import com.quavivik.normandy.app.task.exercise.view.ExerciseChoiceCardBottomView;
import com.quavivik.normandy.app.task.exercise.view.ExerciseChoiceCardView;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import common.AnswerFactory;
import common.AudioControl;
import common.CollectionUtils;
import app.core.ConfirmDialog;
import common.ExerciseOptionsAdapter;
import common.ExerciseResultNavigator;
import app.core.ListUtils;
import common.NeedPermission;
import common.ResourceHelper;
import common.SafeHandler;
import common.ScoreManager;
import common.SoundPoolManager;
import common.TrackerManager;
import app.core.ViewFinder;
import common.ViewPagerHelper;

/**
 * 选择题页面，所有逻辑都基于此Activity,需要调用方判断传入taskid subtaskid
 */
@NeedPermission(value = Manifest.permission.RECORD_AUDIO)
public final class ExerciseChoiceActivity extends BaseSubtaskActivity implements ExerciseController.IExerciseListener {

    /**
     * Single holder of the two start helpers; its constructor is private, so this field is its
     * only instance.
     */
    public static final Companion Companion = new Companion();

    /**
     * Made swipeable only in review mode; in answering mode initData locks swiping.
     */
    HJSwipeableViewPager viewPager;
    private ProgressBar progressBar;
    private TextView progressBarText;
    /**
     * In review mode this comes from the passed subtask's id, otherwise from the "subtaskid"
     * extra.
     */
    String subtaskID;
    ExerciseOptionsAdapter adapter;

    private LoadingView loadingView;
    /**
     * True when the intent carries an ExerciseSubTask; it disables autoAnswer, skips the exit
     * confirmation and is passed on to the adapter.
     */
    boolean isShowResult;
    ExerciseController exerciseController;
    /**
     * Reset when questions arrive and on every page selection.
     */
    long answerStartTime;
    /**
     * Set by the card callback on the first option selection; together with answering mode it
     * makes back press show the exit confirmation.
     */
    boolean hasProgress;
    /**
     * Recreated in each onResume and released in each onPause, so it can be null before the first
     * resume.
     */
    SoundPoolManager soundPoolManager;

    /**
     * Used only to re-enable the sound flags after a delay.
     */
    final SafeHandler handler = new SafeHandler();
    private String taskID;
    private String groupId;

    @Override
    protected boolean isWithActionBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_exercise_choice);
        setSupportSwipeBack(false);

        // initView must run first: initData sets swipeability on viewPager and the controller's
        // callbacks write to loadingView and viewPager, all of which are null until found here.
        initView();
        initData();
    }

    private void initData() {
        this.taskID = getIntent().getStringExtra("taskid");
        this.groupId = getIntent().getStringExtra("groupid");
        Serializable subTask = getIntent().getSerializableExtra("action_subtask");

        // If the first start helper got a null subtask, the extra is null, this check fails, and
        // the activity falls into answering mode with a null subtask id.
        if (subTask instanceof ExerciseSubTask) {
            isShowResult = true;
            ExerciseSubTask exerciseSubTask = (ExerciseSubTask) subTask;
            subtaskID = exerciseSubTask.getId();
            if (null != viewPager) {
                viewPager.setPageSwipeable(true);
            }
            exerciseController = new ExerciseController(this, taskID, subtaskID, this);
            if (null != exerciseController) {
                // Review mode hands the already loaded subtask to the controller instead of
                // fetching it by id.
                exerciseController.loadQuestions(exerciseSubTask);
            }
        } else {
            isShowResult = false;
            if (null != viewPager) {
                viewPager.setPageSwipeable(false);
            }
            subtaskID = getIntent().getStringExtra("subtaskid");
            // The last argument is the negation of "action_from_result", so it is true when the
            // extra is missing.
            exerciseController = new ExerciseController(this, taskID, subtaskID, this,
                !getIntent().getBooleanExtra("action_from_result", false));
            if (null != exerciseController) {
                exerciseController.loadSubTask();
            }
        }
    }

    private void initView() {
        viewPager = ViewFinder.findView(this, R.id.exercise_choice_view_pager);
        loadingView = ViewFinder.findView(this, R.id.exercise_choice_loading_view);
        progressBar = ViewFinder.findView(this, R.id.exercise_choice_progress);
        progressBarText = ViewFinder.findView(this, R.id.exercise_choice_progress_text);

        findViewById(R.id.exercise_choice_back).setOnClickListener(v -> {
            onBackPressed();
        });

        if (null != loadingView) {
            loadingView.setTipsTextColor(ResourceHelper.getColor(ExerciseChoiceActivity.this, R.color.white));
            loadingView.setAniTipsDrawable((AnimationDrawable) getResources().getDrawable(
                R.drawable.ani_loading_small_white));
            loadingView.setErrorTipsDrawable(getResources().getDrawable(R.drawable.pic_fail));
            loadingView.setNoDataTipsDrawable(getResources().getDrawable(R.drawable.pic_fail));
        }

        if (null != viewPager) {
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Each page change stops playback, restarts the answer timer and shows the
                    // 1-based page over the adapter's count, or over 0 when there is no adapter.
                    stopAudioThis();
                    answerStartTime = System.currentTimeMillis();
                    showProgress(position + 1, viewPager != null && viewPager.getAdapter() != null ? viewPager
                        .getAdapter().getCount() : 0);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }

        if (null != loadingView) {
            // Tapping the loading view retries with loadSubTask whatever the status, in both
            // modes, so in review mode a retry reloads by id.
            loadingView.setOnLoadingViewClickListener(loadingStatus -> {
                if (null != exerciseController) {
                    exerciseController.loadSubTask();
                }
            });
        }

        ViewPagerHelper.setScrollDuration(viewPager, 500);
    }

    /**
     * In answering mode, marks a random share of the questions as correct and the rest as wrong,
     * saves each answer, then uploads. Example: 10 questions at 30 gives (int)(0.3 × 10) = 3
     * correct and 7 wrong; if pickRandom returns null every question counts as correct.
     * onUpdateQuestions calls it with autoSelect false, so there it returns at once.
     */
    protected final void autoAnswer(boolean autoSelect, int percentage) {
        if (!autoSelect || isShowResult) {
            return;
        }
        if (adapter == null) {
            return;
        }
        List<ExerciseCmsData.QuestionItemsEntity> questionItemList = adapter.getItems();
        if (questionItemList != null) {
            List<Object> selectedList = CollectionUtils.pickRandom(questionItemList,
                (int)(1.0f * percentage / 100 * questionItemList.size()));
            // A question is correct when it appears in selectedList, found by indexOf.
            for (ExerciseCmsData.QuestionItemsEntity question : questionItemList) {
                if (null != exerciseController) {
                    exerciseController.saveAnswer(AnswerFactory.INSTANCE.createAnswer(question,
                        selectedList == null || selectedList.indexOf(question) != -1));
                }
            }
            if (null != exerciseController) {
                exerciseController.uploadScore(0);
            }
        }
    }

    public final void showProgress(int position, int count) {
        // Example: position 3 with count 10 sets the bar to 3 (its max is the question count from
        // onUpdateQuestions) and shows "3/10".
        position = CollectionUtils.select(count > 0, Math.max(1, position), position);
        if (progressBar != null) {
            progressBar.setProgress(position);
        }
        if (progressBarText != null) {
            progressBarText.setText(position + "/" + count);
        }
    }

    /**
     * Builds the tracker event through biEventBuild and commits it at once, with no extra
     * properties.
     */
    final void biEventCommit(String key) {
        biEventBuild(key).commit();
    }

    final TrackerManager biEventBuild(String key) {
        return TrackerManager.getInstance().newEvent(this, key);
    }

    @Override
    public void onUpdateQuestions(List<? extends ExerciseCmsData.QuestionItemsEntity> questions) {
        // A fresh adapter is built on each delivery, holding the shared card callback and the
        // review flag. An empty list gives a bar max of 0 and the text "1/0".
        List<ExerciseCmsData.QuestionItemsEntity> questionItemList = ListUtils.toList(questions);
        adapter = new ExerciseOptionsAdapter(this, questionItemList, getExerciseChoiceCardCallback(), isShowResult);
        if (viewPager != null) {
            viewPager.setAdapter(adapter);
        }
        if (null != progressBar) {
            progressBar.setMax(questionItemList.size());
        }
        answerStartTime = System.currentTimeMillis();
        showProgress(1, questionItemList.size());

        autoAnswer(false, 0);
    }

    @Override
    public void onUpdateLoadingViewStatus(ExerciseController.ExerciseLoadingStatus status, String
        message) {
        // Maps the controller's loading states onto LoadingView states one to one; only ERROR
        // passes the message on, and any other value shows idle.
        switch (status) {
            case LOADING: {
                if (null != loadingView) {
                    loadingView.updateLoadingStatus(LoadingStatus.STATUS_LOADING);
                }
                break;
            }
            case SUCCESS: {
                if (null != loadingView) {
                    loadingView.updateLoadingStatus(LoadingStatus.STATUS_SUCCESS);
                }
                break;
            }
            case NO_DATA: {
                if (null != loadingView) {
                    loadingView.updateLoadingStatus(LoadingStatus.STATUS_NO_DATA);
                }
                break;
            }
            case ERROR: {
                if (null != loadingView) {
                    loadingView.updateLoadingStatus(LoadingStatus.STATUS_ERROR, message);
                }
                break;
            }
            default: {
                if (null != loadingView) {
                    loadingView.updateLoadingStatus(LoadingStatus.STATUS_IDLE);
                }
                break;
            }
        }
    }

    @Override
    public void onUploadLoadStatus(ExerciseController.ExerciseUploadStatus status, String message,
        String answerScore) {
        // The card on the current page, or page 0 without a pager, shows the upload state on its
        // bottom view; it may be null if the adapter has no view there.
        ExerciseChoiceCardView item = null;
        if (adapter != null) {
            item = adapter.getItemView(viewPager != null ? viewPager.getCurrentItem() : 0);
        }
        switch (status) {
            case UPLOADING: {
                if (null != item) {
                    item.updateBottomViewExerciseChoiceState(ExerciseChoiceCardBottomView.ExerciseChoiceState
                        .AFTER_ANSWER_UPLOADING);
                }
                break;
            }
            case UPLOAD_SUCCESS: {
                if (null != item) {
                    item.updateBottomViewExerciseChoiceState(ExerciseChoiceCardBottomView.ExerciseChoiceState
                        .AFTER_ANSWER_UPLOAD_SUCCESS);
                }
                // Float.parseFloat throws on a null or non-numeric answerScore, and it runs before
                // the navigation below.
                ScoreManager.getInstance().record(0, subtaskID, Float.parseFloat(answerScore));

                ExerciseSubTask exerciseSubTask = exerciseController != null ? exerciseController
                    .getExerciseSubTask() : null;
                if (exerciseSubTask != null) {
                    ExerciseCmsData cmsData = exerciseSubTask.getCmsData();
                    if (cmsData != null) {
                        // The questions held by the controller are copied into the subtask's CMS
                        // data so the subtask handed to the result screen carries them.
                        cmsData.setQuestionItems(exerciseController != null ? exerciseController.getQuestions() : null);
                    }
                }
                ExerciseResultNavigator.INSTANCE.open(this, taskID, exerciseSubTask, answerScore, groupId);
                // Finishing after opening the result screen takes this page out of the back stack.
                finish();
                break;
            }
            case UPLOAD_ERROR: {
                if (null != item) {
                    item.updateBottomViewExerciseChoiceState(ExerciseChoiceCardBottomView.ExerciseChoiceState
                        .AFTER_ANSWER_UPLOAD_ERROR);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new manager per resume pairs with the release in onPause, and playback started
        // elsewhere is stopped on entry.
        soundPoolManager = new SoundPoolManager(this, R.raw.exercise_all_right, R.raw.exercise_has_error);
        PlayControl.Companion.getInstance().stop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (soundPoolManager != null) {
            soundPoolManager.release();
        }
        // Stops every AudioControl player as well as the PlayControl one in stopAudioThis.
        AudioControl.INSTANCE.stopAll();
        stopAudioThis();
    }

    @Override
    protected void onPauseBI() {
        // Ends page tracking with the three ids; any of them may be null, for example groupid
        // after a start through the first helper.
        HashMap<String, String> properties = new HashMap<>();
        properties.put("taskid", taskID);
        properties.put("subtaskid", subtaskID);
        properties.put("groupid", groupId);
        TrackerManager.getInstance().pageEnd(this, properties);
    }

    @Override
    public void onBackPressed() {
        // Confirmation is asked only in answering mode and only after an option has been selected;
        // otherwise back leaves at once.
        if (!isShowResult && hasProgress) {
            showExitConfirm();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Each button commits its own tracker event before closing the dialog; only the confirm button
     * finishes the activity.
     */
    private void showExitConfirm() {
        biEventCommit("test_quit");
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitle(R.string.exercise_choice_exit_confirm_title);
        dialog.setNegativeButton(R.string.exercise_choice_exit_confirm_cancel, v -> {
            biEventCommit("test_quit_cancel");
            dialog.dismiss();
        });
        dialog.setPositiveButton(R.string.exercise_choice_exit_confirm_confirm, v -> {
            biEventCommit("test_quit_confirm");
            dialog.dismiss();
            finish();
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopAudioThis();
        if (null != exerciseController) {
            // Lets the controller clean up after the activity is destroyed.
            exerciseController.onDestroyController();
        }
    }

    /**
     * 选择题卡片回调
     */
    public final ExerciseChoiceCardView.ExerciseChoiceCardCallback getExerciseChoiceCardCallback() {
        return exerciseChoiceCardCallback;
    }

    /**
     * One callback instance is shared by every card through the adapter.
     */
    private final ExerciseChoiceCardView.ExerciseChoiceCardCallback
        exerciseChoiceCardCallback = new ExerciseChoiceCardView.ExerciseChoiceCardCallback() {
        @Override
        public void onAfterSelectOptionItem(int itemIndex) {
            hasProgress = true;
        }

        @Override
        public void onSaveAnswerAfter(ExerciseCmsData.QuestionItemsEntity question, boolean isTrue) {
            // A wrong answer plays the error sound at most once per 500 ms: the flag is cleared
            // and the handler sets it again later. The local sp makes the delayed reset hit the
            // same manager even if onResume has replaced the field meanwhile.
            if (!isTrue) {
                SoundPoolManager sp = soundPoolManager;
                if (sp != null && sp.isAllowPlayErrorSound()) {
                    sp.playErrorSound();
                    sp.setAllowPlayErrorSound(false);
                    handler.postDelayed(() -> sp.setAllowPlayErrorSound(true), 500);
                }
            }
        }

        @Override
        public void onUploadAfter() {
            // The right sound uses the same gate with a 1000 ms window.
            SoundPoolManager sp = soundPoolManager;
            if (sp != null && sp.isAllowPlaySelectSound()) {
                sp.playRightSound();
                sp.setAllowPlaySelectSound(false);
                handler.postDelayed(() -> sp.setAllowPlaySelectSound(true), 1000);
            }

        }
    };

    /**
     * Stops the shared PlayControl player; it is called on page change, pause and destroy.
     */
    final void stopAudioThis() {
        PlayControl.Companion.getInstance().stop();
    }

    @Override
    protected void onStop() {
        super.onStop();
        PlayControl.Companion.getInstance().stop();
    }

    /**
     * 启动选择题页面
     */
    public static final class Companion {

        /**
         * Review-mode start: the whole subtask goes into the intent as a serializable extra and no
         * group id is set. FLAG_ACTIVITY_NEW_TASK is added because a non-Activity context cannot
         * start an activity without it.
         */
        public final void start(Context context, String taskID, ExerciseSubTask subTask) {
            Intent intent = new Intent(context, ExerciseChoiceActivity.class);
            intent.putExtra("action_subtask", subTask);
            intent.putExtra("subtaskid",
                subTask != null ? subTask.getId() : null);
            intent.putExtra("taskid", taskID);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }

        /**
         * Answering-mode start: isFromH5Again is stored as "action_from_result", which initData
         * negates before passing it to the controller.
         */
        public final void start(Context context, String taskID, String subTaskID,
            String groupId, boolean isFromH5Again) {
            Intent intent = new Intent(context, ExerciseChoiceActivity.class);
            intent.putExtra("taskid", taskID);
            intent.putExtra("subtaskid", subTaskID);
            intent.putExtra("groupid", groupId);
            intent.putExtra("action_from_result", isFromH5Again);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }

        private Companion() {
        }
    }
}
