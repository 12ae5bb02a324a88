package com.quavivik.hssubtask.exercise;

import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavivik.content.exercise.ExerciseContract;
import com.quavivik.content.exercise.ExerciseView;
import com.quavivik.content.exercise.ExerciseViewPresenter;
import com.quavivik.content.exercise.model.ExerciseAnswer;
import com.quavivik.content.exercise.model.ExerciseAnswerResult;
import com.quavivik.content.exercise.model.ExerciseCmsData;
import com.quavivik.content.exercise.view.ExerciseChoiceCardBottomView;
import com.quavivik.hjaudioplayer.PlayControl;
import com.quavivik.hssubtask.BaseSubtaskActivity;
import com.quavivik.hssubtask.R;
import com.quavivik.hssubtask.exercise.model.ExerciseSubTask;
import com.quavivik.hsview.loading.LoadingStatus;
import com.quavivik.hsview.loading.LoadingView;

import java.io.Serializable;
import java.util.HashMap;

import app.core.ActivityViewKt;
import org.aspectj.lang.JoinPoint;
import app.core.ColorUtilsKt;
import app.core.CommonDialog;
import app.core.ContextExtensionsKt;
import app.core.EventTracker2;
import app.core.ExerciseChoiceOnCreateAdvice;
import app.core.ExerciseChoiceResultController;
import org.aspectj.runtime.reflect.Factory;
import app.core.KotlinMetadata;
import app.core.LoadingViewClickListener;
import org.jetbrains.annotations.Nullable;
import app.core.PermissionAspect;
import core.PlaybackController;
import app.core.SdkMeta;
import app.core.SoundEffectPlayer;
import app.core.SwitchFlags;
import app.core.ValueDispatcher;

@KotlinMetadata(version = {1, 1, 6}, data1 = "\0\u009a\u0001\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\t\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\0\n\u0002\u0010\u000b\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\b\n\u0002\b\u0003\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0018\u0002\n\u0002\b\u0007\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0007\b\u0007\u0018\0 F2\u00020\u00012\u00020\u00022\u00020\u0003:\u0001FB\u0005\u00a2\u0006\u0002\u0010\u0004J\u0010\u0010\u001a\u001a\u00020\u001b2\u0006\u0010\u001c\u001a\u00020\fH\u0002J\u0010\u0010\u001d\u001a\u00020\u001e2\u0006\u0010\u001c\u001a\u00020\fH\u0002J\b\u0010\u001f\u001a\u00020\u001eH\u0002J\b\u0010 \u001a\u00020\u001eH\u0002J\b\u0010!\u001a\u00020\u000eH\u0014J\u0010\u0010\"\u001a\u00020\u001e2\u0006\u0010#\u001a\u00020$H\u0016J\u0018\u0010%\u001a\u00020\u001e2\u0006\u0010&\u001a\u00020'2\u0006\u0010(\u001a\u00020'H\u0016J$\u0010)\u001a\u00020\u001e2\b\u0010*\u001a\u0004\u0018\u00010+2\b\u0010,\u001a\u0004\u0018\u00010-2\u0006\u0010.\u001a\u00020\u000eH\u0016J\b\u0010/\u001a\u00020\u001eH\u0016J\u0012\u00100\u001a\u00020\u001e2\b\u00101\u001a\u0004\u0018\u000102H\u0014J\b\u00103\u001a\u00020\u001eH\u0014J\b\u00104\u001a\u00020\u001eH\u0014J\b\u00105\u001a\u00020\u001eH\u0014J\b\u00106\u001a\u00020\u001eH\u0014J\b\u00107\u001a\u00020\u001eH\u0014J\u001a\u00108\u001a\u00020\u001e2\u0006\u00109\u001a\u00020:2\b\u0010;\u001a\u0004\u0018\u00010\fH\u0016J\u0012\u0010<\u001a\u00020\u001e2\b\u0010=\u001a\u0004\u0018\u00010>H\u0016J\"\u0010?\u001a\u00020\u001e2\u0006\u00109\u001a\u00020@2\b\u0010;\u001a\u0004\u0018\u00010\f2\u0006\u0010A\u001a\u00020\fH\u0016J\b\u0010B\u001a\u00020\u001eH\u0002J\u0016\u0010C\u001a\u00020\u001e2\u0006\u0010D\u001a\u00020'2\u0006\u0010(\u001a\u00020'J\b\u0010E\u001a\u00020\u001eH\u0002R\u000e\u0010\u0005\u001a\u00020\u0006X\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\u0007\u001a\u0004\u0018\u00010\bX\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\t\u001a\u0004\u0018\u00010\nX\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\u000b\u001a\u0004\u0018\u00010\fX\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\r\u001a\u00020\u000eX\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u000f\u001a\u00020\u000eX\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\u0010\u001a\u0004\u0018\u00010\u0011X\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\u0012\u001a\u0004\u0018\u00010\u0013X\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\u0014\u001a\u0004\u0018\u00010\u0015X\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\u0016\u001a\u0004\u0018\u00010\u0017X\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\u0018\u001a\u0004\u0018\u00010\fX\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\u0019\u001a\u0004\u0018\u00010\fX\u0082\u000e\u00a2\u0006\u0002\n\0\u00a8\u0006G", d2 = {"Lcom/quavivik/hssubtask/exercise/ExerciseChoiceActivity;", "Lcom/quavivik/hssubtask/BaseSubtaskActivity;", "Lcom/quavivik/hssubtask/exercise/ExerciseController$IExerciseListener;", "Lcom/quavivik/content/exercise/ExerciseViewPresenter$ExerciseViewListener;", "()V", "answerStartTime", "", "exerciseController", "Lcom/quavivik/hssubtask/exercise/ExerciseController;", "exerciseView", "Lcom/quavivik/content/exercise/ExerciseView;", "groupId", "", "hasProgress", "", "isShowResult", "loadingView", "Lcom/quavivik/hsview/loading/LoadingView;", "progressBar", "Landroid/widget/ProgressBar;", "progressBarText", "Landroid/widget/TextView;", "soundPoolManager", "Lcom/quavivik/hsutils/SoundPoolManager;", "subtaskID", "taskID", "biEventBuild", "Lcom/quavivik/hsinterface/bi/BIHammer;", "key", "biEventCommit", "", "initData", "initView", "isWithActionBar", "onAnswerCompleted", "answerResult", "Lcom/quavivik/content/exercise/model/ExerciseAnswerResult;", "onAnswerProgress", "current", "", "total", "onAnsweredItem", "question", "Lcom/quavivik/content/exercise/model/ExerciseCmsData$QuestionItemsEntity;", "answer", "Lcom/quavivik/content/exercise/model/ExerciseAnswer;", "isCorrect", "onBackPressed", "onCreate", "savedInstanceState", "Landroid/os/Bundle;", "onDestroy", "onPause", "onPauseBI", "onResume", "onStop", "onUpdateLoadingViewStatus", "status", "Lcom/quavivik/hssubtask/exercise/ExerciseController$ExerciseLoadingStatus;", "message", "onUpdateQuestions", "exerciseCmsData", "Lcom/quavivik/content/exercise/model/ExerciseCmsData;", "onUploadLoadStatus", "Lcom/quavivik/hssubtask/exercise/ExerciseController$ExerciseUploadStatus;", "answerScore", "showExitConfirm", "showProgress", "progress", "stopAudioThis", "Companion", "hssubtask_release"}, k = 1, bytecodeVersion = {1, 0, 1})
@SdkMeta(values = "android.permission.RECORD_AUDIO")
/* compiled from: ExerciseChoiceActivity.kt */
public final class ExerciseChoiceActivity extends BaseSubtaskActivity implements ExerciseController.IExerciseListener, ExerciseViewPresenter.ExerciseViewListener {
    private static JoinPoint.StaticPart joinPointOnCreate;
    public static final Companion Companion = new Companion();
    private long answerStartTime;
    private ExerciseController exerciseController;
    private ExerciseView exerciseView;
    private String groupId;
    private boolean hasProgress;
    private boolean isShowResult;
    private LoadingView loadingView;
    private ProgressBar progressBar;
    private TextView progressBarText;
    private SoundEffectPlayer soundPoolManager;
    private String subtaskID;
    private String taskID;

    @KotlinMetadata(version = {1, 1, 6}, data1 = "\0,\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\u000b\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\"\u0010\u0003\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u00062\b\u0010\u0007\u001a\u0004\u0018\u00010\b2\b\u0010\t\u001a\u0004\u0018\u00010\nJ6\u0010\u0003\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u00062\b\u0010\u0007\u001a\u0004\u0018\u00010\b2\b\u0010\u000b\u001a\u0004\u0018\u00010\b2\b\u0010\f\u001a\u0004\u0018\u00010\b2\b\b\u0002\u0010\r\u001a\u00020\u000e\u00a8\u0006\u000f", d2 = {"Lcom/quavivik/hssubtask/exercise/ExerciseChoiceActivity$Companion;", "", "()V", "start", "", "context", "Landroid/content/Context;", "taskID", "", "subTask", "Lcom/quavivik/hssubtask/exercise/model/ExerciseSubTask;", "subTaskID", "groupId", "isFromH5Again", "", "hssubtask_release"}, k = 1, bytecodeVersion = {1, 0, 1})
    /* compiled from: ExerciseChoiceActivity.kt */
    public static final class Companion {
        private Companion() {
        }

        public final void start(@NotNull Context context, @Nullable String taskID, @Nullable ExerciseSubTask subTask) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intent intent = new Intent(context, ExerciseChoiceActivity.class);
            intent.putExtra("action_subtask", (Serializable) subTask);
            intent.putExtra("subtaskid", subTask != null ? subTask.getId() : null);
            intent.putExtra("taskid", taskID);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }

        public final void start(@NotNull Context context, @Nullable String taskID, @Nullable String subTaskID, @Nullable String groupId, boolean isFromH5Again) {
            Intrinsics.checkParameterIsNotNull(context, "context");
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
    }

    static {
        initJoinPoints();
    }

    // Join point data for the permission aspect woven around onCreate.
    private static void initJoinPoints() {
        Factory factory = new Factory("ExerciseChoiceActivity.kt", ExerciseChoiceActivity.class);
        joinPointOnCreate = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.quavivik.hssubtask.exercise.ExerciseChoiceActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 80);
    }

    public static final void onCreateBody(ExerciseChoiceActivity exerciseChoiceActivity, Bundle savedInstanceState, JoinPoint joinPoint) {
        exerciseChoiceActivity.callSuperOnCreate(savedInstanceState);
        exerciseChoiceActivity.setContentView(R.layout.activity_exercise_choice);
        exerciseChoiceActivity.setSupportSwipeBack(false);
        exerciseChoiceActivity.initView();
        exerciseChoiceActivity.initData();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            JoinPoint joinPoint = Factory.makeJP(joinPointOnCreate, this, this, savedInstanceState);
            PermissionAspect aspect = PermissionAspect.getInstance();
            Object[] args = new Object[]{this, savedInstanceState, joinPoint};
            aspect.onActivityCreate(new ExerciseChoiceOnCreateAdvice(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    protected boolean isWithActionBar() {
        return false;
    }

    private final void initData() {
        boolean isFirstExercise = true;
        this.taskID = getIntent().getStringExtra("taskid");
        this.groupId = getIntent().getStringExtra("groupid");
        Serializable extra = getIntent().getSerializableExtra("action_subtask");
        ExerciseSubTask exerciseSubTask = (ExerciseSubTask) (!(extra instanceof ExerciseSubTask) ? null : extra);
        if (exerciseSubTask != null) {
            this.isShowResult = true;
            this.subtaskID = exerciseSubTask.getId();
            ExerciseView exerciseView = this.exerciseView;
            if (exerciseView != null) {
                exerciseView.setPageSwipeable(true);
            }
            this.exerciseController = new ExerciseController((Context) this, this.taskID, this.subtaskID, (ExerciseController.IExerciseListener) this, false);
            ExerciseController exerciseController = this.exerciseController;
            if (exerciseController != null) {
                exerciseController.loadQuestions(exerciseSubTask);
                return;
            }
            return;
        }
        this.isShowResult = false;
        ExerciseView exerciseView = this.exerciseView;
        if (exerciseView != null) {
            exerciseView.setPageSwipeable(false);
        }
        this.subtaskID = getIntent().getStringExtra("subtaskid");
        Context context = this;
        String taskID = this.taskID;
        String subtaskID = this.subtaskID;
        ExerciseController.IExerciseListener iExerciseListener = this;
        if (getIntent().getBooleanExtra("action_from_result", false)) {
            isFirstExercise = false;
        }
        this.exerciseController = new ExerciseController(context, taskID, subtaskID, iExerciseListener, isFirstExercise);
        ExerciseController exerciseController = this.exerciseController;
        if (exerciseController != null) {
            exerciseController.loadQuestions();
        }
    }

    private final void initView() {
        this.exerciseView = (ExerciseView) ActivityViewKt.fView(this, R.id.exercise_choice_view);
        this.loadingView = (LoadingView) ActivityViewKt.fView(this, R.id.exercise_choice_loading_view);
        this.progressBar = (ProgressBar) ActivityViewKt.fView(this, R.id.exercise_choice_progress);
        this.progressBarText = (TextView) ActivityViewKt.fView(this, R.id.exercise_choice_progress_text);
        findViewById(R.id.exercise_choice_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ExerciseChoiceActivity.this.onBackPressed();
            }
        });
        LoadingView loadingViewIgnore = this.loadingView;
        if (loadingViewIgnore != null) {
            loadingViewIgnore.setTipsTextColor(ContextExtensionsKt.getResColor(this, R.color.white));
        }
        loadingViewIgnore = this.loadingView;
        if (loadingViewIgnore != null) {
            loadingViewIgnore.setAniTipsDrawable((AnimationDrawable) getResources().getDrawable(R.drawable.ani_loading_small_white));
        }
        loadingViewIgnore = this.loadingView;
        if (loadingViewIgnore != null) {
            loadingViewIgnore.setErrorTipsDrawable(getResources().getDrawable(R.drawable.pic_fail));
        }
        loadingViewIgnore = this.loadingView;
        if (loadingViewIgnore != null) {
            loadingViewIgnore.setNoDataTipsDrawable(getResources().getDrawable(R.drawable.pic_fail));
        }
        ExerciseView exerciseView = this.exerciseView;
        if (exerciseView != null) {
            ExerciseContract.IPresenter presenter = exerciseView.getPresenter();
            if (presenter != null) {
                presenter.setViewListener((ExerciseViewPresenter.ExerciseViewListener) this);
            }
        }
        loadingViewIgnore = this.loadingView;
        if (loadingViewIgnore != null) {
            loadingViewIgnore.setOnLoadingViewClickListener(new LoadingViewClickListener() {
                @Override
                public final void onLoadingViewClicked(LoadingStatus status) {
                    ExerciseController controller = ExerciseChoiceActivity.this.exerciseController;
                    if (controller != null) {
                        controller.loadQuestions();
                    }
                }
            });
        }
    }

    public final void showProgress(int current, int total) {
        current = ((Number) ColorUtilsKt.select(total > 0, Integer.valueOf(Math.max(1, current)), Integer.valueOf(current))).intValue();
        ProgressBar progressBar = this.progressBar;
        if (progressBar != null) {
            progressBar.setProgress(current);
        }
        TextView textView = this.progressBarText;
        if (textView != null) {
            textView.setText(current + "/" + total);
        }
    }

    private final void biEventCommit(String key) {
        biEventBuild(key).commit();
    }

    private final EventTracker2 biEventBuild(String key) {
        EventTracker2 build = EventTracker2.getInstance().create((Context) this, key);
        Intrinsics.checkExpressionValueIsNotNull(build, "BIHammer.getInstance().b\u2026rciseChoiceActivity, key)");
        return build;
    }

    @Override
    public void onUpdateQuestions(@Nullable ExerciseCmsData exerciseCmsData) {
        boolean isRandomOrder = false;
        if (exerciseCmsData == null) {
            return;
        }
        ExerciseController exerciseController = this.exerciseController;
        ExerciseSubTask exerciseSubTask = exerciseController != null ? exerciseController.getExerciseSubTask() : null;
        if (exerciseSubTask != null) {
            isRandomOrder = exerciseSubTask.isEnableRandom();
        }
        ExerciseView exerciseView = this.exerciseView;
        if (exerciseView != null) {
            ExerciseContract.IPresenter presenter = exerciseView.getPresenter();
            if (presenter != null) {
                presenter.setQuestions(exerciseCmsData, this.isShowResult, SwitchFlags.INSTANCE.isOn(), isRandomOrder);
            }
        }
        ProgressBar progressBar = this.progressBar;
        if (progressBar != null) {
            progressBar.setMax(exerciseCmsData.getQuestionItems().size());
        }
        this.answerStartTime = System.currentTimeMillis();
        showProgress(1, exerciseCmsData.getQuestionItems().size());
    }

    @Override
    public void onUpdateLoadingViewStatus(@NotNull ExerciseController.ExerciseLoadingStatus status, @Nullable String message) {
        Intrinsics.checkParameterIsNotNull(status, "status");
        LoadingView loadingViewIgnore;
        switch (status) {
            case ERROR:
                loadingViewIgnore = this.loadingView;
                if (loadingViewIgnore != null) {
                    loadingViewIgnore.setStatus(LoadingStatus.STATUS_ERROR, (CharSequence) message);
                    return;
                }
                return;
            case NO_DATA:
                loadingViewIgnore = this.loadingView;
                if (loadingViewIgnore != null) {
                    loadingViewIgnore.setStatus(LoadingStatus.STATUS_NO_DATA);
                    return;
                }
                return;
            case SUCCESS:
                loadingViewIgnore = this.loadingView;
                if (loadingViewIgnore != null) {
                    loadingViewIgnore.setStatus(LoadingStatus.STATUS_SUCCESS);
                    return;
                }
                return;
            case LOADING:
                loadingViewIgnore = this.loadingView;
                if (loadingViewIgnore != null) {
                    loadingViewIgnore.setStatus(LoadingStatus.STATUS_LOADING);
                    return;
                }
                return;
            default:
                loadingViewIgnore = this.loadingView;
                if (loadingViewIgnore != null) {
                    loadingViewIgnore.setStatus(LoadingStatus.STATUS_IDLE);
                    return;
                }
                return;
        }
    }

    @Override
    public void onUploadLoadStatus(@NotNull ExerciseController.ExerciseUploadStatus status, @Nullable String message, @NotNull String answerScore) {
        Intrinsics.checkParameterIsNotNull(status, "status");
        Intrinsics.checkParameterIsNotNull(answerScore, "answerScore");
        switch (status) {
            case UPLOAD_SUCCESS:
                ExerciseView exerciseView = this.exerciseView;
                if (exerciseView != null) {
                    exerciseView.showUploadState(ExerciseChoiceCardBottomView.ExerciseChoiceState.AFTER_ANSWER_UPLOAD_SUCCESS);
                }
                ValueDispatcher.getInstance().notifyListeners(0, new Object[]{this.subtaskID, Float.valueOf(Float.parseFloat(answerScore))});
                ExerciseController exerciseController = this.exerciseController;
                ExerciseSubTask exerciseSubTask = exerciseController != null ? exerciseController.getExerciseSubTask() : null;
                if (exerciseSubTask != null) {
                    ExerciseCmsData cmsData = exerciseSubTask.getCmsData();
                    if (cmsData != null) {
                        ExerciseContract.IPresenter presenter;
                        ExerciseView exerciseView2 = this.exerciseView;
                        cmsData.setQuestionItems((exerciseView2 == null || (presenter = exerciseView2.getPresenter()) == null) ? null : presenter.getQuestionItems());
                    }
                }
                ExerciseChoiceResultController.INSTANCE.showExerciseResultWithWeb((Context) this, this.taskID, exerciseSubTask, answerScore, this.groupId);
                finish();
                return;
            case UPLOAD_ERROR:
                ExerciseView uploadErrorExerciseView = this.exerciseView;
                if (uploadErrorExerciseView != null) {
                    uploadErrorExerciseView.showUploadState(ExerciseChoiceCardBottomView.ExerciseChoiceState.AFTER_ANSWER_UPLOAD_ERROR);
                    return;
                }
                return;
            case UPLOADING:
                ExerciseView uploadingExerciseView = this.exerciseView;
                if (uploadingExerciseView != null) {
                    uploadingExerciseView.showUploadState(ExerciseChoiceCardBottomView.ExerciseChoiceState.AFTER_ANSWER_UPLOADING);
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        PlayControl.Companion.getInstance().stop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SoundEffectPlayer soundEffectPlayer = this.soundPoolManager;
        if (soundEffectPlayer != null) {
            soundEffectPlayer.release();
        }
        PlaybackController.INSTANCE.stopAll();
        stopAudioThis();
    }

    @Override
    protected void onPauseBI() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("taskid", this.taskID);
        hashMap.put("subtaskid", this.subtaskID);
        hashMap.put("groupid", this.groupId);
        EventTracker2.getInstance().report((Activity) this, hashMap);
    }

    @Override
    public void onBackPressed() {
        if (this.isShowResult || !this.hasProgress) {
            finish();
        } else {
            showExitConfirm();
        }
    }

    private final void showExitConfirm() {
        biEventCommit("test_quit");
        final CommonDialog dialog = new CommonDialog((Context) this);
        dialog.setTitle(R.string.exercise_choice_exit_confirm_title);
        dialog.setLeftButtonRes(R.string.exercise_choice_exit_confirm_cancel, new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ExerciseChoiceActivity.this.biEventCommit("test_quit_cancel");
                dialog.dismiss();
            }
        });
        dialog.setRightButtonRes(R.string.exercise_choice_exit_confirm_confirm, new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ExerciseChoiceActivity.this.biEventCommit("test_quit_confirm");
                dialog.dismiss();
                ExerciseChoiceActivity.this.finish();
            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopAudioThis();
        ExerciseController exerciseController = this.exerciseController;
        if (exerciseController != null) {
            exerciseController.onDestroyController();
        }
    }

    @Override
    public void onAnswerCompleted(@NotNull ExerciseAnswerResult answerResult) {
        Intrinsics.checkParameterIsNotNull(answerResult, "answerResult");
        ExerciseController exerciseController = this.exerciseController;
        if (exerciseController != null) {
            exerciseController.uploadScore(answerResult);
        }
        EventTracker2.INSTANCE.create((Context) this, "test_get_score").put("subtaskid", this.subtaskID).commit();
        stopAudioThis();
    }

    @Override
    public void onAnswerProgress(int current, int total) {
        int pagesCount = 0;
        this.hasProgress = true;
        stopAudioThis();
        this.answerStartTime = System.currentTimeMillis();
        current++;
        ExerciseView exerciseView = this.exerciseView;
        PagerAdapter adapter = exerciseView != null ? exerciseView.getAdapter() : null;
        if (adapter != null) {
            pagesCount = adapter.getCount();
        }
        showProgress(current, pagesCount);
    }

    @Override
    public void onAnsweredItem(@Nullable ExerciseCmsData.QuestionItemsEntity question, @Nullable ExerciseAnswer answer, boolean isCorrect) {
    }

    private final void stopAudioThis() {
        PlayControl.Companion.getInstance().stop();
    }

    @Override
    protected void onStop() {
        super.onStop();
        PlayControl.Companion.getInstance().stop();
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private void callSuperOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
