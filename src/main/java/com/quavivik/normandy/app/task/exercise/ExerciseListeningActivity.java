/*
 * Runs a listening dictation exercise: the user hears one sentence of a lesson audio at a time and
 * fills its blanks by tapping word chips, then a score is computed and uploaded. The subtask
 * either arrives serialized in the launching Intent or is fetched through
 * ListeningSubtaskRepository, and both paths meet in initUIAfterGetListeningSubTask, which resets
 * answers, binds the adapter and starts playback. playAudio slides the audio panel in and plays
 * the slice from getStartA to getStartB, then renderWordSelectLayout shows the chips for
 * mCurrentPos; completeAB hides the panel when the slice ends. Each tapped chip goes to
 * onAddAnswer, which writes it at mSelectedPos. Once a sentence has no empty blank, the bottom
 * button offers the next sentence or, after the last one, calculateResult and uploadResult, whose
 * success opens the H5 result page and closes this screen.
 */
package com.quavivik.normandy.app.task.exercise;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.hjaudioplayer.PlayControl;
import com.quavivik.hjaudioplayer.service.AudioItemModel;
import com.quavivik.hsrecycleview.HeaderFooterRecyclerView;
import com.quavivik.hstask.api.model.TaskResult;
import com.quavivik.hstask.lesson.LessonCompleteHelper;
import com.quavivik.hsview.HJFlowViewGroup;
import com.quavivik.hsview.loading.DataRequestView;
import com.quavivik.hsview.loading.LoadingStatus;
import com.quavivik.normandy.R;
import com.quavivik.normandy.app.task.BaseSubtaskActivity;
import com.quavivik.normandy.app.task.listening.model.ContentEntity;
import com.quavivik.normandy.app.task.listening.model.ListeningSubtaskV2;
import com.quavivik.normandy.app.task.listening.model.ListeningSubtaskV2DetailResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import common.TaskCompleteManager;
import common.StringIgnoreCaseComparator;
import common.ListeningResultApi;
import common.OnCreateClosure;
import common.ExerciseSentenceAdapter;
import common.ListeningAnimControl;
import common.ListeningUtils;
import common.ResultH5Launcher;
import common.ExerciseWordSelectListener;
import common.AudioPlayListenerAdapter;
import common.ListeningSubtaskRepository;
import common.ExerciseEventDispatcher;
import common.TaskProgressHelper;
import common.TimeTagParser;
import common.HJLog;
import common.JoinPointHolder;
import common.JoinPointFactory;
import common.TrackerManager;
import common.RequestCallback;
import common.ScoreManager;
import common.RewardHelper;
import common.RewardDispatcher;
import common.AspectRuntime;
import common.LessonProgressManager;
import app.core.ToastUtil;
import common.WordListCleaner;
import common.SoundPoolManager;
import common.DensityUtil;
import app.core.ConfirmDialog;
import common.LoadingClickListener;

/**
 * Implements ExerciseWordSelectListener so the sentence adapter can report which blank is selected
 * and which filled word was removed, and OnClickListener for every button wired in initViews.
 */
public class ExerciseListeningActivity extends BaseSubtaskActivity implements ExerciseWordSelectListener, View.OnClickListener {
    /**
     * Serves as the slide duration of the audio panel and, through playAudio(), also as its start
     * delay: playAudio() waits 300 ms and then animates for 300 ms before playback begins.
     */
    private static final int AUDIO_ANIM_TIME = 300;//UI动画时间,单位毫秒
    /**
     * Added to the next sentence's time tag in getStartB, and used as the start delay in start(),
     * so the first sentence's panel slides in without waiting.
     */
    private static final int AUDIO_AB_OFFSET = 0;//播放声音偏移量，单位毫秒

    private HJFlowViewGroup mHJFlowViewGroup;
    private CheckBox mTranView;
    private TextView mNextSentenceView;
    private View mBackView;
    private TextView mHeadTitleView;
    private View mNextSentenceLayout;
    private ImageView mNextSentenceImageView;

    private View mNextSentenceWrapperLayout;
    private ImageView mBottomAudioView;
    private TextView mBottomProgressTextView;

    private ExerciseAudioView mExerciseAudioView;
    private View mExerciseAudioLayout;
    private View mCloseAudioView;
    private ExerciseSentenceAdapter mAdapter;
    private View mExerciseFinishLayout;
    private TextView mExerciseFinishPercentView;
    private TextView mExerciseFinishTimeView;
    private View mBarBackLayout;

    private ListeningSubtaskV2 mListeningSubTaskV2;
    /**
     * Starts empty and is handed to the adapter in initViews, then replaced by the CMS content
     * list and pushed to the adapter with setData; mCurrentPos indexes into it.
     */
    private List<ContentEntity> mContentEntities = new ArrayList<>();


    private DataRequestView mDataRequestView;

    /**
     * Read from the Intent extras; mSubTaskID comes from the serialized subtask when one is
     * present, otherwise from the "subtaskid" extra.
     */
    private String mTaskID, mSubTaskID, mGroupID;
    /**
     * Taken from the Intent, overwritten by the fetched task's subscription flag when the server
     * returns one, and passed on to the H5 result page.
     */
    private boolean mIsSubscribed;
    private HeaderFooterRecyclerView mRecyclerView;
    /**
     * Index of the sentence being answered; onClickNextSentence increments it and initData resets
     * it to 0.
     */
    private int mCurrentPos;
    /**
     * Index of the blank in the current sentence that the next tapped word fills; the adapter sets
     * it through onSelectedPosChanged and it is reset to 0 for each sentence.
     */
    private int mSelectedPos = 0;
    /**
     * Reset by initViewsData and initOthers; calculateResult subtracts it from the current time to
     * get the answering duration.
     */
    private long mStartTime;
    /**
     * Time of the last accepted chip tap; taps arriving within 50 ms of it are dropped.
     */
    private long mStartAddingAnswer;
    /**
     * Set once the last sentence has every blank filled; it switches the bottom button to showing
     * the result and lets back exit without the confirmation dialog.
     */
    private boolean isFinished;
    private boolean isClickedToShowResult;
    private SoundPoolManager mSoundPoolManager;

    private ListeningAnimControl mExerciseListeningAnimControl;
    /**
     * Last values returned by getStartA and getStartB; both are recomputed on every call.
     */
    private long mStartA;
    private long mStartB;
    /**
     * Join point describing onCreate, built once in the static block and passed to the runtime on
     * every onCreate call.
     */
    private static final JoinPointHolder.JoinPoint ajc$tjp_0;

    static {
        // The factory is keyed by this source name and class; the literals below are passed
        // through exactly as they are.
        JoinPointFactory factory = new JoinPointFactory("ExerciseListeningActivity.java", ExerciseListeningActivity.class);
        ajc$tjp_0 = factory.makeStaticPart("method-execution", factory.makeMethodSignature("4", "onCreate", "com.quavivik.normandy.app.task.exercise.ExerciseListeningActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 157);
    }

    /**
     * ExerciseListeningActivity启动方法，兼容对象未被序列化情况
     */
    public static void start(Context context, String taskID, ListeningSubtaskV2 serializableObj, String groupID, boolean isSubscribe, boolean actionFromResult) {
        // Carries the whole subtask so onCreate can skip the network fetch; serializableObj must
        // be non-null because its id is read here.
        Intent intent = new Intent(context, ExerciseListeningActivity.class);

        intent.putExtra("action_subtask", serializableObj);
        intent.putExtra("subtaskid", serializableObj.getId());

        intent.putExtra("taskid", taskID);
        intent.putExtra("groupid", groupID);

        intent.putExtra("action_subscribe", isSubscribe);
        intent.putExtra("action_from_result", actionFromResult);

        // Starting an activity from a non-activity context such as a service requires
        // FLAG_ACTIVITY_NEW_TASK, otherwise Android throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    /**
     * This overload puts no "action_subtask" extra, so onCreate finds null and fetches the subtask
     * by subTaskId.
     */
    public static void start(Context context, String taskID, String subTaskId, String groupID, boolean isSubscribe, boolean actionFromResult) {
        Intent intent = new Intent(context, ExerciseListeningActivity.class);

        intent.putExtra("subtaskid", subTaskId);

        intent.putExtra("taskid", taskID);
        intent.putExtra("groupid", groupID);

        intent.putExtra("action_subscribe", isSubscribe);
        intent.putExtra("action_from_result", actionFromResult);

        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }


    /**
     * Set to true by initUIAfterGetListeningSubTask; onResume calls completeAB only while this is
     * false.
     */
    private boolean mIsFromOnCreate;
    /**
     * When true, a successful upload skips lesson completion, progress update and reward;
     * onExerciseFinishAgain sets it, and it also decides the flag sent to ExerciseEventDispatcher.
     */
    private boolean mIsFromResultPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 经切面执行 onCreate_aroundBody0
        try {
            // Packs this activity, the bundle and the join point into an OnCreateClosure and hands
            // it to AspectRuntime to run; the actual setup is in onCreate_aroundBody0.
            JoinPointHolder joinPointHolder = JoinPointFactory.makeJoinPoint(ajc$tjp_0, this, this, savedInstanceState);
            AspectRuntime.getInstance().execute(new OnCreateClosure(new Object[]{this, savedInstanceState, joinPointHolder}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // sneakyThrow rethrows any Throwable, checked ones included, so onCreate can keep its
            // normal signature.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Upload response, stored only on a first pass (not a retake); triggerReward grants the reward
     * from it.
     */
    private TaskResult mTaskResult;

    /**
     * Static, with the instance passed in as ajc$this, so it goes through superOnCreate because
     * super.onCreate cannot be called from a static method.
     */
    public static final void onCreate_aroundBody0(ExerciseListeningActivity ajc$this,  Bundle savedInstanceState, JoinPointHolder joinPointHolder) {
        ajc$this.superOnCreate(savedInstanceState);
        // The layout must be inflated before initViews runs its findViewById calls.
        ajc$this.setContentView(R.layout.activity_exercise_listening);

        //隐藏原来的actionbar
        ajc$this.setActionBarEnable(false);
        ajc$this.setSupportSwipeBack(false);

        //业务逻辑处理
        ajc$this.initViews();


        ajc$this.mTaskID = ajc$this.getIntent().getStringExtra("taskid");
        ajc$this.mGroupID = ajc$this.getIntent().getStringExtra("groupid");
        ajc$this.mIsSubscribed = ajc$this.getIntent().getBooleanExtra("action_subscribe", false);
        ajc$this.mIsFromResultPage = ajc$this.getIntent().getBooleanExtra("action_from_result", false);

        // Null when the second start overload was used, and then the subtask is loaded by id.
        ajc$this.mListeningSubTaskV2 = (ListeningSubtaskV2) ajc$this.getIntent().getSerializableExtra("action_subtask");

        if (ajc$this.mListeningSubTaskV2 == null) {
            ajc$this.mSubTaskID = ajc$this.getIntent().getStringExtra("subtaskid");
            //从网络读数据
            ajc$this.fetchSubTask();
        } else {
            // The content is already available, so the back bar used on load failure is hidden
            // right away; on the fetch path the callback decides its visibility.
            ajc$this.mBarBackLayout.setVisibility(View.GONE);
            ajc$this.mSubTaskID = ajc$this.mListeningSubTaskV2.getId();
            ajc$this.initUIAfterGetListeningSubTask();
        }
    }

    /**
     * Common continuation of both load paths and requires mListeningSubTaskV2 to be non-null.
     * Order matters: content is filtered first, initData then sizes the answer lists,
     * initViewsData binds the adapter, initAudio sets the URL and start begins playback. The anim
     * control is created last, and onClickNextSentence relies on it.
     */
    private void initUIAfterGetListeningSubTask() {
        // When content is missing, the empty list set up in initViews stays in place.
        if (mListeningSubTaskV2.getCmsData() != null && mListeningSubTaskV2.getCmsData().getContent() != null) {
            mContentEntities = mListeningSubTaskV2.getCmsData().getContent();
            filterData();
        }

        //视图数据初始
        initData();
        initViewsData();
        initAudio();
        initWordSelectLayout();

        start();
        // Registers the audio view with the shared PlayControl singleton, which onPause stops.
        PlayControl.getInstance().register(mExerciseAudioView);

        mIsFromOnCreate = true;
        mExerciseListeningAnimControl = new ListeningAnimControl(this, mRecyclerView, mAdapter, mBackView);

        //调试用：按比例自动填入答案
        boolean doTest = false;
        int progress = 0;

        tryDoTest(doTest, progress);
    }


    /**
     * Does nothing unless doTest is true. Otherwise, after 1 s it fills every answer list and
     * triggers the result. Example: sentences with 4, 3 and 3 usable blanks give size 10; with
     * progress 70, needCount is 7, so the first seven blanks in order get the correct word and the
     * last three get the select word at the same index, giving a score of at least 0.70.
     */
    public void tryDoTest(boolean doTest, final int progress) {
        if (!doTest) {
            return;
        }

        mExerciseAudioView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A sentence contributes min(select words, correct words) blanks, the same bound
                // the fill loop below uses.
                int size = 0;
                for (ContentEntity entity : mContentEntities) {
                    for (int i = 0; i < entity.getSelectWords().size() && i < entity.getCorrectWords().size(); i++) {
                        size++;
                    }
                }
                int count = 0;
                int needCount = (int) (size * progress / 100.0);

                for (ContentEntity entity : mContentEntities) {
                    entity.getUserWords().clear();
                    for (int i = 0; i < entity.getSelectWords().size() && i < entity.getCorrectWords().size(); i++) {
                        if (count++ < needCount) {
                            entity.getUserWords().add(entity.getCorrectWords().get(i));
                        } else {
                            entity.getUserWords().add(entity.getSelectWords().get(i));
                        }
                    }
                }
                onClickShowResult();
            }
        }, 1000);
    }

    /**
     * 用于过滤数据
     */
    private void filterData() {
        if (mContentEntities == null) {
            return;
        }
        // Cleans the correct, select and user word lists of every sentence in place through
        // WordListCleaner, before initData and rendering use them.
        for (ContentEntity entity : mContentEntities) {
            WordListCleaner.INSTANCE.clean(entity.getCorrectWords());
            WordListCleaner.INSTANCE.clean(entity.getSelectWords());
            WordListCleaner.INSTANCE.clean(entity.getUserWords());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on every resume because onStop releases it; it holds the two feedback sounds
        // that onAddAnswer plays.
        mSoundPoolManager = new SoundPoolManager(this, R.raw.exercise_all_right, R.raw.exercise_has_error);
        // Reached only while initUIAfterGetListeningSubTask has not yet set mIsFromOnCreate to
        // true.
        if (!mIsFromOnCreate) {
            completeAB();
            mIsFromOnCreate = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops this view's playback and the shared PlayControl and passes 0 to setSpeed, so no
        // sentence keeps playing while the screen is paused.
        mExerciseAudioView.stop();

        PlayControl.getInstance().stop();
        PlayControl.getInstance().setSpeed(0);

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the creation in onResume, so each visible period has its own sound pool.
        mSoundPoolManager.release();
    }

    /**
     * Resets the shared player and plays the first slice with AUDIO_AB_OFFSET as its start delay,
     * then records the start time and the progress label.
     */
    private void start() {
        PlayControl.getInstance().reset();
        playAudio(AUDIO_ANIM_TIME, AUDIO_AB_OFFSET);
        initOthers();
    }


    private void initAudio() {
        AudioItemModel itemModel = new AudioItemModel();
        itemModel.setLocal(false);

        // url 后面加个flag尾巴
        if (mListeningSubTaskV2.getCmsData().getAudioUrl() != null) {
            // The URL is trimmed before the suffix is appended, so "x.mp3 " becomes
            // "x.mp3?flag=ex"; with a null URL the item is left without one.
            itemModel.setUrl(mListeningSubTaskV2.getCmsData().getAudioUrl().trim() + "?flag=ex");
        }
        itemModel.setLoop(false);
        mExerciseAudioView.setAudioItem(itemModel);
    }

    private void initOthers() {
        mStartTime = System.currentTimeMillis();
        // The label is 1-based: mCurrentPos 0 out of 5 sentences shows "1/5".
        mBottomProgressTextView.setText(String.format("%s/%s", mCurrentPos + 1, mContentEntities.size()));
    }

    /**
     * Resets both positions and gives each sentence one empty answer per correct word, e.g. 3
     * correct words give ["","",""]. judgeFinished treats "" as unfilled, and onAddAnswer's
     * set(mSelectedPos, …) depends on the list having this size.
     */
    private void initData() {
        mCurrentPos = 0;
        mSelectedPos = 0;

        if (mContentEntities == null) {
            return;
        }
        for (ContentEntity entity : mContentEntities) {
            if (entity.getUserWords() == null) {
                entity.setUserWords(new ArrayList<String>());
            }
            entity.getUserWords().clear();
            for (int i = 0; i < entity.getCorrectWords().size(); i++) {
                entity.getUserWords().add("");
            }
        }
    }

    /**
     * 拉取数据
     */
    private void fetchSubTask() {
        ListeningSubtaskRepository.INSTANCE.fetch(mTaskID, mSubTaskID, new RequestCallback<ListeningSubtaskV2DetailResult>() {
            @Override
            public void onStart() {
                mDataRequestView.setStatus(LoadingStatus.STATUS_LOADING);
            }

            @Override
            public void onSuccess(ListeningSubtaskV2DetailResult result, int responseCode, boolean obsolete) {
                super.onSuccess(result, responseCode, obsolete);
                // Responses the callback marks as obsolete are ignored entirely.
                if (obsolete) {
                    return;
                }
                // The isFinishing check avoids building UI for an activity that is closing; a
                // missing result or data shows the no-data state and the back bar so the user can
                // still leave.
                if (!isFinishing() && result != null && result.getData() != null) {
                    mDataRequestView.setStatus(LoadingStatus.STATUS_SUCCESS);
                    mBarBackLayout.setVisibility(View.GONE);
                    mListeningSubTaskV2 = result.getData();

                    if (result.getData().getTask() != null) {
                        mIsSubscribed = result.getData().getTask().isSubscribed();
                    }

                    initUIAfterGetListeningSubTask();
                } else {
                    mDataRequestView.setStatus(LoadingStatus.STATUS_NO_DATA);
                    mBarBackLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public boolean onError(ListeningSubtaskV2DetailResult result, int code) {
                super.onError(result, code);
                // Reads the message from result, so the error response must be non-null; tapping
                // the loading view retries through fetchSubTask.
                mDataRequestView.setStatusWithMessage(LoadingStatus.STATUS_ERROR, result.getMessage());
                mBarBackLayout.setVisibility(View.VISIBLE);
                return true;
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * Blocks a second submission while one is in flight; it is cleared on error and on success
     * unless the activity is finishing.
     */
    private boolean isUploading;

    /**
     * Must run before either load path because both use mDataRequestView and mBarBackLayout; the
     * adapter is created here around the still-empty mContentEntities.
     */
    private void initViews() {
        mDataRequestView = findViewById(R.id.data_request_view);
        mBackView = findViewById(R.id.backView);
        mNextSentenceView = findViewById(R.id.next_sentence);
        mNextSentenceLayout = findViewById(R.id.next_sentence_layout);
        mNextSentenceWrapperLayout = findViewById(R.id.next_sentence_wrap_layout);
        mNextSentenceImageView = findViewById(R.id.next_sentence_image);
        mBottomAudioView = findViewById(R.id.exercise_bottom_audio_view);
        mBottomProgressTextView = findViewById(R.id.exercise_bottom_progress_text);

        mExerciseAudioView = findViewById(R.id.exercise_audio_view);
        mExerciseAudioLayout = findViewById(R.id.exercise_audio_view_layout);
        mExerciseFinishLayout = findViewById(R.id.exercise_finish_layout);
        mExerciseFinishPercentView = findViewById(R.id.exercise_finish_percent);
        mExerciseFinishTimeView = findViewById(R.id.exercise_finish_time);
        mCloseAudioView = findViewById(R.id.close_audio);

        // Clicks on the wrapper reach onClick with the next_sentence_wrap_layout id, which either
        // advances to the next sentence or shows the result.
        mNextSentenceWrapperLayout.setOnClickListener(this);

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.exercise_bottom_audio_view).setOnClickListener(this);
        findViewById(R.id.bottom_layout).setOnClickListener(this);
        findViewById(R.id.close_audio).setOnClickListener(this);
        findViewById(R.id.exercise_finish_done).setOnClickListener(this);
        findViewById(R.id.exercise_finish_again).setOnClickListener(this);
        findViewById(R.id.share).setOnClickListener(this);

        mRecyclerView = findViewById(R.id.recycler_view);
        // Without an item animator, refreshItem and notifyDataSetChanged redraw rows immediately
        // instead of cross-fading.
        mRecyclerView.setItemAnimator(null);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // Inflated against the RecyclerView for layout params but not attached, because
        // addHeaderView adds it.
        View headView = LayoutInflater.from(this).inflate(R.layout.view_exercise_listening_header, mRecyclerView, false);
        mHeadTitleView = headView.findViewById(R.id.title);
        mRecyclerView.addHeaderView(headView);
        mAdapter = new ExerciseSentenceAdapter(mContentEntities, this);
        mRecyclerView.setAdapter(mAdapter);


        mTranView = findViewById(R.id.translate);
        mTranView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mAdapter != null) {
                    mAdapter.setShowTranslation(isChecked);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        mDataRequestView.setOnLoadingViewClickListener(new LoadingClickListener() {
            @Override
            public void onLoadingViewClicked(LoadingStatus status) {
                fetchSubTask();
            }
        });


        //默认字隐藏
        mTranView.setVisibility(View.GONE);
        mNextSentenceLayout.setVisibility(View.INVISIBLE);

        mNextSentenceImageView.setVisibility(View.GONE);
        mExerciseFinishLayout.setVisibility(View.INVISIBLE);
        // Looked up last; onCreate reads this field right after initViews returns.
        mBarBackLayout = findViewById(R.id.bar_back_layout);
    }

    /**
     * Puts the whole screen back into the listening state for mCurrentPos; onExerciseFinishAgain
     * also uses it to restart after initData.
     */
    private void initViewsData() {
        mAdapter.setData(mContentEntities);

        isFinished = false;
        mTranView.setVisibility(View.GONE);
        mNextSentenceView.setText(R.string.next_sentence);
        // true means a white horn on a green background, the look used while a sentence is being
        // answered.
        renderBottomAudioView(true);
        mNextSentenceLayout.setVisibility(View.INVISIBLE);
        mNextSentenceImageView.setVisibility(View.GONE);
        mExerciseFinishLayout.setVisibility(View.INVISIBLE);
        mBottomProgressTextView.setText(String.format("%s/%s", mCurrentPos + 1, mContentEntities.size()));
        mAdapter.setMode(1);
        mAdapter.setCurrentPos(mCurrentPos);
        mAdapter.setHighlightPos(mCurrentPos);
        mAdapter.setPlaying(true);
        mAdapter.setShowTranslation(false);
        mAdapter.notifyDataSetChanged();

        mStartTime = System.currentTimeMillis();

        mHeadTitleView.setText(mListeningSubTaskV2.getTitle());
    }

    private String mExerciseResultStr;
    private long mExerciseResultDuration;
    private String mExerciseResultScore;

    private void initWordSelectLayout() {
        mHJFlowViewGroup = findViewById(R.id.flow_layout);
        // The spacing values are given in dp and converted to pixels for the current screen
        // density.
        mHJFlowViewGroup.setPaddingHor(DensityUtil.dp2px(this, 12));
        mHJFlowViewGroup.setPaddingVertical(DensityUtil.dp2px(this, 8));
        mHJFlowViewGroup.setMarginHor(DensityUtil.dp2px(this, 8));
        mHJFlowViewGroup.setMarginVertical(DensityUtil.dp2px(this, 8));
    }

    /**
     * 渲染当前句子的选词
     */
    private void renderWordSelectLayout() {
        // Guards against reading past the last sentence.
        if (mCurrentPos >= mContentEntities.size()) {
            return;
        }
        mHJFlowViewGroup.removeAllViews();
        List<String> selectWords = mContentEntities.get(mCurrentPos).getSelectWords();

        // Sorts the sentence's own select-word list in place, ignoring case, so chips appear
        // alphabetically; e.g. ["the","Apple","bus"] becomes Apple, bus, the.
        Collections.sort(selectWords, mComparatorStringIgnoreCase);

        //按照字典顺序
        for (String answer : selectWords) {
            addAnswerView(answer);
        }
    }

    private Comparator<? super String> mComparatorStringIgnoreCase = new StringIgnoreCaseComparator();

    /**
     * 填充选词的View
     */
    private void addAnswerView(final String answer) {
        // Inflated without a parent, since addView attaches it to the flow layout.
        final TextView answerView = (TextView) View.inflate(this, R.layout.view_exercise_listening_words, null);
        answerView.setText(answer);
        mHJFlowViewGroup.addView(answerView);

        // A chip starts disabled if its word is already among the user's answers for the current
        // sentence.
        for (String userAnswer : mContentEntities.get(mCurrentPos).getUserWords()) {
            if (answer.equals(userAnswer) && answerView.isEnabled()) {
                answerView.setEnabled(false);
                break;
            }
        }

        answerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps within 50 ms of the previous accepted tap, or after the last sentence, are
                // dropped.
                if (System.currentTimeMillis() - mStartAddingAnswer < 50
                        || mCurrentPos >= mContentEntities.size()) {
                    /**
                     * 为了过滤太快的点击
                     */
                    return;
                }
                // A negative selection index is clamped to 0 so the set() in onAddAnswer stays in
                // range.
                if (mSelectedPos < 0) {
                    mSelectedPos = 0;
                }
                // The used chip stays disabled until onRemoveAnswer re-enables it through
                // enableAnswer.
                answerView.setEnabled(false);
                onAddAnswer(answer);
                mStartAddingAnswer = System.currentTimeMillis();
            }
        });
    }

    /**
     * Writes the word into the selected blank of the current sentence, so mSelectedPos must be
     * within that sentence's answer list.
     */
    private void onAddAnswer(String answer) {
        // Scrolls to the end of the list so the row being filled stays visible.
        mRecyclerView.smoothScrollToPosition(mAdapter.getItemCount());

        mContentEntities.get(mCurrentPos).getUserWords().set(mSelectedPos, answer);
        // Once no blank is empty, every chip is disabled, the selection is reset and the bottom
        // action appears with a right or wrong sound.
        if (judgeFinished()) {
            for (int i = 0; i < mHJFlowViewGroup.getChildCount(); i++) {
                mHJFlowViewGroup.getChildAt(i).setEnabled(false);
            }
            mSelectedPos = 0;
            if (mCurrentPos >= mContentEntities.size() - 1) {
                isFinished = true;
                // With 5 sentences, finishing index 4 highlights 5 (past the last row) and clears
                // the current position with -1.
                mAdapter.setHighlightPos(mCurrentPos + 1);
                mAdapter.setCurrentPos(-1);

            }
            renderBottomAudioView(false);
            showBottomActionView();

            //输出结果
            if (ListeningUtils.isAllRight(mContentEntities.get(mCurrentPos))) {
                mSoundPoolManager.play(R.raw.exercise_all_right);
            } else {
                mSoundPoolManager.play(R.raw.exercise_has_error);
            }
        }
        // Redraws the sentence row so the newly placed word shows in every case, finished or not.
        mAdapter.refreshItem(mCurrentPos);
    }

    private void showBottomActionView() {
        mNextSentenceLayout.setVisibility(View.VISIBLE);

        // Jumps the layout down by the bottom bar height with zero duration, then animates back to
        // 0 over 500 ms, so it rises into place.
        mNextSentenceLayout.animate().translationY(getResources().getDimensionPixelSize(R.dimen.exercise_bottom_audio_height)).setDuration(0).start();
        mNextSentenceLayout.animate().translationY(0).setDuration(500).start();

        if (isFinished) {
            mNextSentenceView.setText(R.string.exercise_show_result);
        } else {
            mNextSentenceView.setText(R.string.next_sentence);
        }
    }

    /**
     * Joins all answers of all sentences into one comma-separated string and counts positions
     * where an answer equals the correct word at the same index. Score is right/total with two
     * decimals in Locale.US. Example: answers a,b and c against correct a,x and c give "a,b,c" and
     * 2 of 3 right, so "0.67".
     */
    private void calculateResult() {
        StringBuilder results = new StringBuilder();
        int size = 0;
        int answerRight = 0;
        int position = 0;
        for (ContentEntity entity : mContentEntities) {
            // The index restarts for each sentence because correct words are compared position by
            // position.
            position = 0;
            for (String answer : entity.getUserWords()) {
                results.append(",").append(answer);
                if (answer.equals(entity.getCorrectWords().get(position))) {
                    answerRight++;
                }
                position++;
                size++;
            }
        }
        // Drops the leading comma added before the first answer.
        mExerciseResultStr = results.substring(1);
        mExerciseResultDuration = System.currentTimeMillis() - mStartTime;

        //保留2位小数
        mExerciseResultScore = String.format(Locale.US, "%.2f", answerRight * 1.0 / size);
        HJLog.d(String.format("answerRight=%s, answerSize=%s, mExerciseResultScore=%s", answerRight, size, mExerciseResultScore));
    }

    /**
     * Sends the CMS version, answer string, duration and score produced by calculateResult, so
     * calculateResult must run first.
     */
    private void uploadResult() {
        if (isUploading) {
            return;
        }
        isUploading = true;


        HJLog.d(String.format("post data version=%s, result=%s, duration=%s, score=%s",
        mListeningSubTaskV2.getCmsData().getVersion(),
        mExerciseResultStr,
        mExerciseResultDuration,
        mExerciseResultScore));
        ListeningResultApi.INSTANCE.submitResult(mTaskID,
                mSubTaskID,
                mListeningSubTaskV2.getCmsData().getVersion(),
                mExerciseResultStr,
                mExerciseResultDuration,
                mExerciseResultScore,
                new RequestCallback<TaskResult>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // Replaces the button text with the uploading text and a spinning loader
                        // until a callback arrives.
                        showResultUploadingAnim();
                    }

                    @Override
                    public void onSuccess(TaskResult taskResult, int responseCode, boolean obsolete) {
                        super.onSuccess(taskResult, responseCode, obsolete);

                        // Completion bookkeeping runs only on the first pass; a retake skips
                        // marking complete, progress and reward.
                        if (!mIsFromResultPage) {
                            mTaskResult = taskResult;
                            LessonCompleteHelper.INSTANCE.markComplete(mTaskID, mSubTaskID);
                            LessonProgressManager.getInstance().update(1, null, mTaskID, mSubTaskID);
                            TaskCompleteManager.getInstance().complete();
                            // Rewards at once when the screen is already closing; otherwise
                            // mTaskResult is kept and onDestroy calls triggerReward after
                            // showResultAtH5 finishes the screen.
                            if (isFinishing()) {
                                triggerReward();
                            }
                        }

                        TaskProgressHelper.update(mTaskID, mSubTaskID);

                        //缓存分数
                        ScoreManager.getInstance().saveScore(0, mSubTaskID, Float.parseFloat(mExerciseResultScore));

                        // Stops before touching views when the screen is closing, leaving
                        // isUploading set.
                        if (isFinishing()) {
                            return;
                        }

                        isUploading = false;


                        mNextSentenceView.setText(R.string.exercise_result_upload_succeed);
                        mNextSentenceImageView.setImageResource(R.drawable.exercise_upload_succeed);

                        // Opens the H5 result page, which also finishes this activity.
                        showResultAtH5(mExerciseResultScore);
                        mNextSentenceWrapperLayout.setEnabled(true);
                    }

                    @Override
                    public boolean onError(TaskResult taskResult, int code) {
                        isUploading = false;
                        if (isFinishing()) {
                            return true;
                        }

                        mNextSentenceView.setText(R.string.exercise_show_result);
                        mNextSentenceImageView.setVisibility(View.GONE);
                        // This particular server code shows the not-subscribed toast; every other
                        // error goes to the default handling.
                        if (taskResult.getCode() == -40964) {
                            ToastUtil.show(R.string.exercise_result_upload_no_subscribe);
                        } else {
                            super.onError(taskResult, code);
                        }
                        mNextSentenceWrapperLayout.setEnabled(true);
                        return true;
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Dispatched after success and after error; the flag is true on a first
                        // pass and false on a retake.
                        ExerciseEventDispatcher.getInstance().dispatch(0,
                                !mIsFromResultPage);
                    }
                });
    }

    /**
     * Shows the local finish panel. The score string is scaled and truncated, e.g. "0.50" becomes
     * 50%, and the translation toggle appears only when the slide-in ends.
     */
    private void showResult() {
        mExerciseFinishLayout.setVisibility(View.VISIBLE);
        mExerciseFinishPercentView.setText((int) (Float.parseFloat(mExerciseResultScore) * 100) + "%");
        mExerciseFinishTimeView.setText(getString(R.string.exercise_finish_time, ListeningUtils.formatDuration(mExerciseResultDuration)));
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.exercise_bottom_in);
        anim.setDuration(AUDIO_ANIM_TIME);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mTranView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        mExerciseFinishLayout.startAnimation(anim);
    }

    private void showResultAtH5(String score) {
        // The activity finishes right after the launch, so leaving the result page does not come
        // back here.
        ResultH5Launcher.INSTANCE.launch(this, mTaskID, mListeningSubTaskV2, mGroupID, mIsSubscribed, score);
        finish();
    }

    private void showResultUploadingAnim() {
        mNextSentenceView.setText(R.string.exercise_result_uploading);
        mNextSentenceImageView.setVisibility(View.VISIBLE);

        // The drawable is an AnimationDrawable, and start() makes the loading frames cycle.
        AnimationDrawable loadingAnimationDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.ani_loading_small_white);
        mNextSentenceImageView.setImageDrawable(loadingAnimationDrawable);
        loadingAnimationDrawable.start();
    }

    /**
     * Returns false as soon as any answer is null or ""; a sentence with no blanks counts as
     * finished.
     */
    private boolean judgeFinished() {
        for (String answer : mContentEntities.get(mCurrentPos).getUserWords()) {
            if (TextUtils.isEmpty(answer)) {
                return false;
            }
        }
        return true;
    }


    /**
     * Re-enables only the first disabled chip with the matching text, so if a word appears twice
     * only one copy becomes tappable again.
     */
    private void enableAnswer(String answer) {
        for (int i = 0; i < mHJFlowViewGroup.getChildCount(); i++) {
            TextView childView = (TextView) mHJFlowViewGroup.getChildAt(i);
            if (answer.equals(childView.getText().toString()) && !childView.isEnabled()) {
                childView.setEnabled(true);
                break;
            }
        }
    }

    @Override
    public void onSelectedPosChanged(int position) {
        mSelectedPos = position;
        HJLog.d("exercise======" + mSelectedPos);
    }

    @Override
    public void onRemoveAnswer(int position, String answer) {
        enableAnswer(answer);
    }

    @Override
    public void onSpanMoved(Rect fromRect, Rect dropRect) {
        HJLog.d(fromRect.toString() + "===>" + dropRect.toString());
    }


    /**
     * false shows a green horn and clears the background with resource 0, the look used once a
     * sentence is complete.
     */
    private void renderBottomAudioView(boolean toWhite) {
        if (toWhite) {
            mBottomAudioView.setImageResource(R.drawable.play_horn_white);
            mBottomAudioView.setBackgroundResource(R.drawable.top_round_green_bg);
        } else {
            mBottomAudioView.setImageResource(R.drawable.play_horn_green);
            mBottomAudioView.setBackgroundResource(0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.next_sentence_wrap_layout:
                // Disabled to block double taps; it is re-enabled at once for the next sentence,
                // but for the result only by the upload callbacks.
                mNextSentenceWrapperLayout.setEnabled(false);
                if (isFinished) {
                    onClickShowResult();
                } else {
                    onClickNextSentence();
                    mNextSentenceWrapperLayout.setEnabled(true);


                    TrackerManager.getInstance().event(this, "task_writing_listen_repeat").commit();
                }

                break;
            case R.id.exercise_bottom_audio_view:
                playAudio();
                break;
            case R.id.close_audio:
                // Ends the sentence playback early and hides the audio panel.
                completeAB();
                break;
            case R.id.share:
                ToastUtil.showText("share");
                break;
            case R.id.exercise_finish_again:
                onExerciseFinishAgain();
                break;
            case R.id.exercise_finish_done:
                OnExerciseFinishDone();
                break;
            default:
                break;
        }
    }


    /**
     * Marks the run as a retake so the next upload skips completion bookkeeping, then resets
     * answers to empty, returns to sentence 0 and replays it with the normal delay.
     */
    private void onExerciseFinishAgain() {
        mIsFromResultPage = true;
        initData();
        initViewsData();
        playAudio();
        TrackerManager.getInstance().event(this, "task_writing_listen_again").commit();
    }

    private void OnExerciseFinishDone() {
        TrackerManager.getInstance().event(this, "task_writing_listen_finish").addParam("subtaskid", mSubTaskID).commit();
        finish();
    }

    /**
     * Reached only while isFinished is false, so mCurrentPos + 1 is still a valid sentence; blank
     * selection restarts at 0.
     */
    private void onClickNextSentence() {
        mSelectedPos = 0;
        mCurrentPos = mCurrentPos + 1;

        playAudio();
        renderBottomAudioView(true);
        mAdapter.setCurrentPos(mCurrentPos);
        mAdapter.setPlaying(true);
        mAdapter.setHighlightPos(mCurrentPos);
        mAdapter.resetState();
        mExerciseListeningAnimControl.onNextSentence();

        mBottomProgressTextView.setText(String.format("%s/%s", mCurrentPos + 1, mContentEntities.size()));
        mRecyclerView.smoothScrollToPosition(mAdapter.getItemCount());
        // The bottom action stays hidden until this sentence is complete.
        mNextSentenceLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * The result fields must be computed before uploadResult reads them.
     */
    private void onClickShowResult() {
        calculateResult();
        uploadResult();
    }


    @Override
    public void onBackPressed() {
        if (isFinished) {
            // Exits directly only once every sentence is answered. Otherwise the exit confirmation
            // is shown.
            super.onBackPressed();
            mExerciseAudioView.stop();
        } else {
            // The dialog cannot be dismissed by tapping outside it, so the user must choose;
            // exiting stops the audio before finishing.
            final ConfirmDialog confirmDialog = new ConfirmDialog(this);
            confirmDialog.setMessage(R.string.exercise_exit_warn, false);
            confirmDialog.setNegativeButton(R.string.exercise_exit_warn_not_exit, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDialog.dismiss();
                }
            });
            confirmDialog.setPositiveButton(R.string.exercise_exit_warn_exit, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDialog.dismiss();
                    mExerciseAudioView.stop();
                    finish();
                }
            });
            confirmDialog.setCancelable(false);
            confirmDialog.show();
        }
    }

    /**
     * Uses AUDIO_ANIM_TIME as both duration and delay: 300 ms wait, then a 300 ms slide, before
     * the sentence plays.
     */
    private void playAudio() {
        playAudio(AUDIO_ANIM_TIME, AUDIO_ANIM_TIME);
    }

    /**
     * The close button is disabled during the slide so completeAB cannot hide the panel
     * mid-animation. When the slide ends, the A-B range is set, playback starts, a completion
     * listener is attached, the chips are drawn and closing is allowed again.
     */
    private void playAudio(int duration, int startOffset) {
        mCloseAudioView.setEnabled(false);
        mExerciseAudioView.getProgressBar().setProgress(0);
        mExerciseAudioLayout.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.exercise_bottom_in);
        anim.setDuration(duration);
        anim.setStartOffset(startOffset);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mExerciseAudioView.setAB(getStartA(), getStartB());
                mExerciseAudioView.playAudio();

                mExerciseAudioView.setHJAudioPlayListener(new AudioPlayListenerAdapter() {
                    @Override
                    public void onPlayCompleted(int i, int i1) {
                        super.onPlayCompleted(i, i1);
                        // When playback completes, the panel is hidden unless the screen is
                        // closing; with DEBUG set, a 3 s timer does this instead.
                        if (!isFinishing() && !DEBUG) {
                            completeAB();
                        }
                    }
                });
                if (DEBUG) {
                    mExerciseAudioView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            completeAB();
                        }
                    }, 3000);
                }
                renderWordSelectLayout();
                mCloseAudioView.setEnabled(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        mExerciseAudioLayout.startAnimation(anim);
    }

    private boolean DEBUG = false;

    private void stopAudio() {
        stopAudio(AUDIO_ANIM_TIME);
    }

    /**
     * Does nothing if the panel is not visible; otherwise it stops audio immediately and hides the
     * panel when the slide-out ends.
     */
    private void stopAudio(int duration) {
        if (mExerciseAudioLayout.getVisibility() != View.VISIBLE) {
            return;
        }
        mCloseAudioView.setEnabled(false);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.exercise_bottom_out);
        anim.setDuration(duration);

        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mCloseAudioView.setEnabled(true);
                mExerciseAudioLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        mExerciseAudioLayout.startAnimation(anim);
        mExerciseAudioView.stop();
    }

    /**
     * Marks the adapter as not playing, redraws the current row and slides the audio panel out;
     * returns early if mAdapter is still null.
     */
    private void completeAB() {
        if (mAdapter == null) {
            return;
        }
        mAdapter.setPlaying(false);
        mAdapter.refreshItem(mCurrentPos);
        stopAudio();
    }

    /**
     * The slice ends at the next sentence's parsed time tag plus AUDIO_AB_OFFSET, or at the total
     * CMS duration for the last sentence. Example: at mCurrentPos 0, if sentence 1's tag parses to
     * 4200, the slice ends at 4200.
     */
    public long getStartB() {
        if (mCurrentPos + 1 < mContentEntities.size()) {
            mStartB = TimeTagParser.parse(mContentEntities.get(mCurrentPos + 1).getTimeTag()) + AUDIO_AB_OFFSET;
        } else {
            mStartB = mListeningSubTaskV2.getCmsData().getDuration();
        }
        return mStartB;
    }

    public long getStartA() {
        // The first sentence always starts at 0, whatever its own tag, so any audio before the
        // first tag is included.
        if (mCurrentPos == 0) {
            mStartA = 0;
        } else {
            mStartA = TimeTagParser.parse(mContentEntities.get(mCurrentPos).getTimeTag());
        }
        return mStartA;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Grants the stored reward when the screen goes away; it does nothing if no result was
        // stored.
        triggerReward();
    }

    private void triggerReward() {
        // Only a result stored by a first-pass upload leads to a reward, and the listener takes no
        // action.
        if (mTaskResult != null) {
            RewardHelper.reward(mTaskResult.getData(), new RewardDispatcher.RewardListener() {
                @Override
                public void onReward() {
                }
            });
        }
    }

    @Override
    protected void onPauseBI() {
        HashMap<String, String> biParamsMap = new HashMap<>();
        // Page tracking carries the task, subtask and group ids read in onCreate.
        biParamsMap.put("taskid", mTaskID);
        biParamsMap.put("subtaskid", mSubTaskID);
        biParamsMap.put("groupid", mGroupID);
        TrackerManager.getInstance().trackPage(this, biParamsMap);
    }

    /**
     * Finishes directly, without the exit confirmation that onBackPressed shows.
     */
    public void onClickBarBack(View view) {
        finish();
    }

    /**
     * The cast to T is unchecked at runtime, so any Throwable is thrown unchanged; the declared
     * return type only lets callers write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Lets the static onCreate_aroundBody0 reach the superclass onCreate.
     */
    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
