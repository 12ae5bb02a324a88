/*
 * Runs a screen that plays one listening subtask's audio and shows the learner's last exercise
 * score on an action button. Creation goes through PermissionAspect with a join point built once
 * in the static initializer, and onCreateAroundBody holds the creation work: super.onCreate plus
 * registration with four singleton dispatchers, which onDestroy undoes. When the subtask detail
 * request succeeds, initAudio builds an audio item, starts playback and enables the controls, and
 * records are then requested. A record result of type IntensiveListeningSubTaskRecordResult,
 * arriving through the success or fail callback, sets the action button text, and that button
 * opens ExerciseListeningActivity for the loaded subtask.
 */
package com.quavivik.hssubtask.listening;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quavivik.hjaudioplayer.IHJAudioPlayerControl;
import com.quavivik.hjaudioplayer.service.AudioItemModel;
import com.quavivik.hsbase.api.apimodel.BaseRequestSingleData;
import com.quavivik.hssubtask.R;
import com.quavivik.hssubtask.exercise.ExerciseListeningActivity;
import com.quavivik.hssubtask.listening.model.IntensiveListeningSubTaskRecordResult;
import com.quavivik.hssubtask.listening.model.IntensiveSubTaskV2Record;
import com.quavivik.hssubtask.listening.model.ListeningSubtaskV2DetailResult;
import com.quavivik.hssubtask.listening.view.IntensiveListeningAudioUI;
import com.quavivik.hssubtask.listening.view.IntensiveListeningContainerView;
import com.quavivik.hstask.api.model.SubTask;

import app.core.AudioPlayerController;
import app.core.ExerciseAnswerManager;
import com.quavivik.hssubtask.listening.helper.ExerciseApiCallbackManager;
import org.aspectj.runtime.reflect.Factory;
import app.core.IdGenerator;
import app.core.JSONHammer;
import org.aspectj.lang.JoinPoint;
import app.core.ListeningEventDispatcher;
import app.core.OnCreateClosure;
import app.core.PermissionAspect;
import app.core.PlayerEventDispatcher;
import app.core.RecordRequester;
import app.core.ShareReporter;
import app.core.SubtaskDetailIntentExtraData;
import app.core.SubtaskSchemeHelper;

/**
 * Fields such as mListeningContainerView, mListeningSubTaskV2, mTaskID and mSubtaskID are not
 * declared here, so they come from BaseListeningActivity or above, and each callback below reads
 * that shared state.
 */
public class IntensiveListeningActivity extends BaseListeningActivity
        implements View.OnClickListener
        , ExerciseApiCallbackManager.ExerciseRequestListener
        , PlayerEventDispatcher.PlayStatusListener
        , ExerciseAnswerManager.ExerciseAnswerListener
        , ListeningEventDispatcher.StateListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // The closure bundles the activity, the bundle and a join point for the static part
            // made in initJoinPoints. Super.onCreate and listener registration are not called here
            // directly; they live in onCreateAroundBody.
            PermissionAspect.getInstance().onActivityCreate(new OnCreateClosure(new Object[]{this, savedInstanceState, Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState)}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Rethrow never returns, so throwing its result only gives the catch block an ending
            // that Java accepts while the original Throwable propagates unchanged.
            throw rethrow(throwable);
        }
    }

    /**
     * Being static, this takes the activity as a parameter and so cannot call super.onCreate
     * itself; superOnCreate provides that. Each listener added here has a matching removeListener
     * in onDestroy.
     */
    public static final void onCreateAroundBody(IntensiveListeningActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.superOnCreate(savedInstanceState);
        ExerciseApiCallbackManager.getInstance().addListener(activity);
        PlayerEventDispatcher.getInstance().addListener(activity);
        ListeningEventDispatcher.getInstance().addListener(activity);
        ExerciseAnswerManager.getInstance().addListener(activity);
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("IntensiveListeningActivity.java", IntensiveListeningActivity.class);
        // Runs from the static initializer, so onCreateJoinPoint is already set by the time any
        // onCreate reads it.
        onCreateJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.quavivik.hssubtask.listening.IntensiveListeningActivity", "android.os.Bundle", "savedInstanceState", "", "void") ,48);
    }

    /**
     * Last record result from either exercise callback; each new result of this type overwrites
     * it.
     */
    private IntensiveListeningSubTaskRecordResult mExerciseResult;

    @Override
    public int getLayout() {
        return R.layout.activity_listening_intensive;
    }

    @Override
    public void initListeningContainerView() {
        // The cast needs the layout from getLayout to hold an IntensiveListeningContainerView
        // under this id, or it throws ClassCastException.
        mListeningContainerView = (IntensiveListeningContainerView) findViewById(R.id.listening_container_view);
        mListeningContainerView.configContainerView(this);

        ((IntensiveListeningAudioUI) mListeningContainerView.getPlayControllerView()).setPlayOnClickListener(this);
        ((IntensiveListeningAudioUI) mListeningContainerView.getPlayControllerView()).setActionOnClickListener(this);
        ((IntensiveListeningAudioUI) mListeningContainerView.getPlayControllerView()).getActionTextView().setEnabled(false);
        // The play image stays disabled until initAudio or a request callback moves the state to
        // PREPARING.
        this.updatePlaybackView(IHJAudioPlayerControl.PlayState.INIT);
        // INVISIBLE rather than GONE, so the hidden play mode view still takes its layout space.
        updatePlayModVisible(false);
    }

    @Override
    public void onClick(View v) {
        // Base handling runs first, then the two ids this screen owns.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.play) {
            togglePlayback();
        } else if (id == R.id.intensive_action_text_view) {
            ShareReporter.getInstance().trackEvent(this, "task_listen_writing_start").commit();
            // The start event is tracked before this guard, so a click with no loaded subtask or
            // task is still counted but opens nothing.
            if (mListeningSubTaskV2 == null || mListeningSubTaskV2.getTask() == null) {
                return;
            }

            ExerciseListeningActivity.start(this, mTaskID, mListeningSubTaskV2.getId(), mGroupID, mIsSubcribed, false);
        }
    }

    /**
     * Only three states are handled: PREPARING enables the play image, INIT and EXCEPTION disable
     * it, and any other state leaves it as it is.
     */
    public void updatePlaybackView(IHJAudioPlayerControl.PlayState playState) {
        switch (playState) {
            case INIT:
                mListeningContainerView.getPlayControllerView().getStateImageView().setEnabled(false);
                break;
            case PREPARING:
                mListeningContainerView.getPlayControllerView().getStateImageView().setEnabled(true);
                break;
            case EXCEPTION:
                mListeningContainerView.getPlayControllerView().getStateImageView().setEnabled(false);
                break;
        }
    }


    @Override
    public void onRequestCallbackOnStart() {
        // Each new detail request disables play until its outcome is known.
        updatePlaybackView(IHJAudioPlayerControl.PlayState.INIT);
    }

    @Override
    public void onRequestCallbackOnSuccess(ListeningSubtaskV2DetailResult result, int reqID, boolean isCache) {

        // Checks the mListeningSubTaskV2 field, not the result parameter; an empty task skips both
        // audio setup and the record request.
        if (isEmptyListeningTask(mListeningSubTaskV2)) {
            return;
        }

        initAudio();
        // Records are requested only after audio setup, and only on the success path.
        requestLastRecords();
    }

    @Override
    protected void fetchRecords() {
        // The base class's record fetch maps onto the same request made after a successful load.
        requestLastRecords();
    }

    private void requestLastRecords() {
        RecordRequester.request(mTaskID, mSubtaskID);
    }

    private void initAudio() {
        // Without an audio URL nothing is built, so the action button stays disabled and the play
        // state is unchanged.
        if (!hasAudioURL(mListeningSubTaskV2)) {
            return;
        }

        final AudioItemModel mAudioItemModel = new AudioItemModel();
        mAudioItemModel.setTitle(mListeningSubTaskV2.getTitle());
        mAudioItemModel.setLocal(false);
        mAudioItemModel.setUrl(mListeningSubTaskV2.getCmsData().getAudioUrl());
        // The cover is a URL built from the task and subtask ids.
        mAudioItemModel.setCover(SubtaskSchemeHelper.urls.buildUrl(mTaskID, mSubtaskID));
        mAudioItemModel.setPosition(2);

        mAudioItemModel.setDuration(mListeningSubTaskV2.getCmsData().getDuration());
        // The whole subtask is serialized to JSON and passed as the item's lyrics.
        mAudioItemModel.setLyrics(JSONHammer.instance.toJsonString(mListeningSubTaskV2));

        ((IntensiveListeningAudioUI) mListeningContainerView.getPlayControllerView()).getActionTextView().setEnabled(true);
        mListeningContainerView.getPlayControllerView().setAudioItem(mAudioItemModel);
        // Total time is written only for a positive duration; zero or negative leaves the view's
        // text untouched.
        if (mListeningSubTaskV2.getCmsData().getDuration() > 0) {
            mListeningContainerView.getPlayControllerView().getTotalTimeView().setText(IdGenerator.format(mListeningSubTaskV2.getCmsData().getDuration(), "mm:ss"));
        }

        // Playback starts at once; the play image is enabled right after, not when the player
        // reports readiness.
        AudioPlayerController.getInstance().playSingle(mAudioItemModel);

        updatePlaybackView(IHJAudioPlayerControl.PlayState.PREPARING);

    }

    @Override
    public void onRequestCallbackOnFail(ListeningSubtaskV2DetailResult result, int reqID) {
        // A failed request still enables play if the subtask already held an audio URL from
        // earlier data; otherwise play is shown as an exception state.
        if (hasAudioURL(mListeningSubTaskV2)) {
            updatePlaybackView(IHJAudioPlayerControl.PlayState.PREPARING);
        } else {
            updatePlaybackView(IHJAudioPlayerControl.PlayState.EXCEPTION);
        }
    }

    @Override
    public void onRequestCallbackOnRest() {

    }

    @Override
    public void onPlayStatusUpdatePreviousEnable(boolean isEnable) {

    }

    @Override
    public void onPlayStatusUpdateNextEnable(boolean isEnable) {

    }

    @Override
    public void onPlayStatusUpdateSeekBarValue(int seekValue) {
        // The seek value goes unchanged to the controller's progress.
        mListeningContainerView.getPlayControllerView().registerBinding().setProgress(seekValue);
    }

    @Override
    public void centerLineViewClick() {

    }

    @Override
    public void onExerciseRequestStart() {

    }

    @Override
    public void onExerciseRequestSuccess(BaseRequestSingleData result, int requestID) {
        // Results that arrive while the activity is finishing are dropped.
        if (isFinishing()) {
            return;
        }

        // The callback manager is a shared singleton, so results of other types are ignored here.
        if (result instanceof IntensiveListeningSubTaskRecordResult) {
            mExerciseResult = (IntensiveListeningSubTaskRecordResult) result;
            ((IntensiveListeningContainerView) mListeningContainerView).updateTranslateViewVisible(true);
            ((IntensiveListeningContainerView) mListeningContainerView).getMPlayLayout().getActionTextView().setEnabled(true);
            // With content present the button shows the score as a whole percent: a score of 0.856
            // becomes (int) 85.6 = 85, then "%" is appended. Missing data or content shows the
            // start text instead.
            if (mExerciseResult.getData() != null && (mExerciseResult.getData().getContent()) != null) {
                ((IntensiveListeningContainerView) mListeningContainerView).getMPlayLayout().setActionTextViewText(getString(R.string.listening_record, (int) (mExerciseResult.getData().getContent().getScore() * 100)) + "%");
                if (!isEmptyListeningTask(mListeningSubTaskV2)) {
                    // The completed status is set on the local subtask only, and only when the
                    // task is not empty.
                    mListeningSubTaskV2.setStatus(SubTask.SubTaskStatus.COMPLETE.value());
                    ((IntensiveListeningContainerView) mListeningContainerView).updateSubtaskComplete();
                    ((IntensiveListeningContainerView) mListeningContainerView).updateTranslateViewVisible(true);
                }
            } else {
                ((IntensiveListeningContainerView) mListeningContainerView).getMPlayLayout().getActionTextView().setEnabled(true);
                ((IntensiveListeningContainerView) mListeningContainerView).getMPlayLayout().setActionTextViewText(getString(R.string.listening_start));
            }
        }
    }

    @Override
    public boolean onExerciseRequestFail(BaseRequestSingleData result, int requestID) {
        // Every path returns false, including results of other types.
        if (isFinishing()) {
            return false;
        }

        if (result instanceof IntensiveListeningSubTaskRecordResult) {
            mExerciseResult = (IntensiveListeningSubTaskRecordResult) result;
            ((IntensiveListeningContainerView) mListeningContainerView).updateTranslateViewVisible(true);
            if (mExerciseResult.getCode() == -40964) {
                ((IntensiveListeningAudioUI) mListeningContainerView.getPlayControllerView()).getActionTextView().setEnabled(true);
                ((IntensiveListeningAudioUI) mListeningContainerView.getPlayControllerView()).setActionTextViewText(getString(R.string.listening_start));
            } else {
                ((IntensiveListeningAudioUI) mListeningContainerView.getPlayControllerView()).setActionTextViewText(getString(R.string.listening_start));
                ((IntensiveListeningAudioUI) mListeningContainerView.getPlayControllerView()).getActionTextView().setEnabled(true);
            }
        }
        return false;
    }

    @Override
    public void onExerciseAnswerFinish(boolean isRecord) {
        // Moves the pager to page index 2 with animation before marking completion.
        mListeningContainerView.getListeningPagerView().setCurrentItem(2, true);
        // Completion needs both the detail data and the subtask; the translate view is hidden
        // either way.
        if (mSubTaskDetailData != null && mListeningSubTaskV2 != null) {
            mListeningSubTaskV2.setStatus(SubTask.SubTaskStatus.COMPLETE.value());
            ((IntensiveListeningContainerView) mListeningContainerView).updateSubtaskComplete();
        }
        ((IntensiveListeningContainerView) mListeningContainerView).updateTranslateViewVisible(false);
    }

    /**
     * ExtraData is dereferenced for group, section and source, so it must not be null; the
     * subscription flag is stored under the "is_subscribed" key.
     */
    public static void startByID(final Context context, final String pTaskId, final String subTaskID, final boolean isSubingle, final SubtaskDetailIntentExtraData extraData) {
        Intent intent = new Intent(context, IntensiveListeningActivity.class);
        intent.putExtra("taskid", pTaskId);
        intent.putExtra("subtaskid", subTaskID);
        intent.putExtra("groupid", extraData.getGroupId());
        intent.putExtra("sectionid", extraData.getSectionId());
        intent.putExtra("from", extraData.getMSubtaskIntentSource().name());
        intent.putExtra("is_subscribed", isSubingle);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // The dispatchers are singletons, so removing the activity here stops them keeping it and
        // calling back into a destroyed screen.
        super.onDestroy();
        PlayerEventDispatcher.getInstance().removeListener(this);
        ListeningEventDispatcher.getInstance().removeListener(this);
        ExerciseAnswerManager.getInstance().removeListener(this);
        ExerciseApiCallbackManager.getInstance().removeListener(this);
    }

    protected void updatePlayModVisible(boolean visible) {
        // The visible flag maps to VISIBLE or INVISIBLE, never GONE.
        mListeningContainerView.getHSListeningIndicatorContainerView().getPlayModeView().setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    // Rethrows whatever the aspect throws without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private void superOnCreate(Bundle savedInstanceState) {
        // Lets the static onCreateAroundBody reach the superclass's onCreate.
        super.onCreate(savedInstanceState);
    }

    /**
     * Assigned only by initJoinPoints and read only in onCreate.
     */
    private static JoinPoint.StaticPart onCreateJoinPoint;
    static {
        initJoinPoints();
    }

}
