/*
 * A listening fill-in-the-blank exercise screen that walks through the sub-task's sentences one at
 * a time: for the current sentence it slides up an audio panel, plays only that sentence's slice
 * of one shared audio track, then lays out word chips the user taps to fill the sentence's blank
 * slots. Shared state (contents, currentIndex, selectedPos and the adapter's index settings) ties
 * the chips, the adapter and the audio panel together. When every slot is filled a right or wrong
 * sound plays and a next-sentence bar appears. After the last sentence the user must be logged in;
 * all answers are then scored, posted, and shown on a finish panel.
 */
package com.quavivik.normandy.app.task.exercise;

import app.core.RequestCallback;

import app.core.Logger2;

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

import com.quavivik.account.app.LoginActivity;
import com.quavivik.hjaudioplayer.service.AudioItemModel;
import com.quavivik.normandy.R;
import com.quavivik.normandy.app.account.AccountHelper;
import com.quavivik.account.app.BaseActivity;
import com.quavivik.hstask.api.model.Task;
import com.quavivik.normandy.data.apimodel.task.TaskResult;
import com.quavivik.normandy.data.apimodel.task.listening.ContentEntity;
import com.quavivik.hssubtask.listening.model.ListeningCmsData;
import com.quavivik.normandy.data.apimodel.task.listening.ListeningSubTask;
import com.quavivik.normandy.util.plan.PlanHelper;
import com.quavivik.normandy.view.ExerciseAudioView;
import com.quavivik.normandy.view.HJFlowViewGroup;
import com.quavivik.hsrecycleview.HeaderFooterRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import common.TimeTagParser;
import common.SoundPlayer;
import common.TaskRewardDialog;
import common.TaskRewardHelper;
import common.ExitDialog;
import app.core.EventTracker;
import common.OnChooseWordListener;
import common.TaskRecordManager;
import common.DensityUtil2;
import app.core.ConfirmDialog;
import app.core.ToastUtils;
import common.TaskEventManager;
import app.core.RequestCallback3;
import common.MediaPlayerManager;
import common.ExerciseApi;
import app.core.Logger;
import app.core.WordComparator;
import app.core.ContentAdapter;
import common.ExerciseHelper;
import common.ExerciseUtils;
import common.PlanTaskController;
import common.AudioPlayListener;

/**
 * Receives the adapter's callbacks for slot selection and answer removal through
 * OnChooseWordListener, and handles every click wired in bindViews through one onClick switch.
 */
public class ExerciseActivity extends BaseActivity implements OnChooseWordListener, View.OnClickListener {

    /**
     * One entry per sentence; each entry carries its correct words, the user's chosen words (one
     * slot per correct word), the candidate words for chips and a time tag marking where the
     * sentence starts in the audio.
     */
    private List<ContentEntity> contents = new ArrayList<>();

    private View backView;
    private TextView nextSentenceText;
    private ImageView nextSentenceImage;
    private ImageView bottomAudioImage;
    private TextView progressText;
    private ExerciseAudioView audioView;
    private View finishLayout;
    private TextView finishPercent;
    private TextView finishTime;
    private View nextSentenceLayout;
    private View nextSentenceWrapLayout;
    private CheckBox translateCheckBox;


    private HeaderFooterRecyclerView recyclerView;

    private static final int INITIAL_INDEX = 0;

    private int currentIndex;
    private String subTaskId;
    private ListeningSubTask subTask;
    private HJFlowViewGroup flowLayout;
    /**
     * Index of the blank slot inside the current sentence that the next tapped chip fills; it is
     * updated by onSelectedPosChanged and reset to 0 on each new sentence or restart.
     */
    private int selectedPos = 0;
    private ContentAdapter adapter;
    /**
     * startTime and endTime cache the last segment bounds computed by getStartA and getStartB.
     */
    private long startTime = 0;
    private long endTime;
    /**
     * When true, the playback stop listener does nothing and the panel is hidden 3000 ms after
     * playback starts instead.
     */
    private boolean repeatAudio = false;
    private boolean isLastSentence;
    private SoundPlayer soundPlayer;
    private ExerciseHelper exerciseHelper;

    /**
     * Time of the last accepted chip tap, used to drop taps that arrive within 50 ms of it.
     */
    private long lastClickTime;
    /**
     * Reset by resetExercise and updateProgressText but not by goToNextSentence, so the posted
     * duration covers the whole run since the exercise was last reset.
     */
    private long sentenceStartTime;

    private String taskId;
    private String score;
    private long duration;
    /**
     * Guards postResult against sending while a request is still in flight.
     */
    private boolean uploading;
    private String answerText;
    /**
     * Set at the end of onCreate so onResume can tell the first resume apart from later ones.
     */
    private long createTime;

    private Comparator<? super String> wordComparator = new WordComparator();

    private boolean subscribed;
    private boolean fromResult;
    private View closeAudioView;
    private View audioViewLayout;
    private static final int ANIMATION_DURATION = 300;

    /**
     * Packs the sub-task, task id and two flags into the intent; onCreate reads them back under
     * the same keys and casts the sub-task, so it must be serializable as a ListeningSubTask.
     */
    public static void start(Context context, String taskId, ListeningSubTask listeningSubTask, boolean subscribed, boolean fromResult) {
        Intent intent = new Intent(context, ExerciseActivity.class);
        intent.putExtra("action_subtask", listeningSubTask);
        intent.putExtra("taskid", taskId);
        intent.putExtra("action_subscribe", subscribed);
        intent.putExtra("action_from_result", fromResult);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercise);
        setActionBarEnable(false);
        setSupportSwipeBack(false);
        // The call order below matters: resetAnswers only needs contents, but resetExercise uses
        // the views and the adapter that bindViews creates, and the audio item must be set before
        // the panel animation from the following call starts playback.
        taskId = getIntent().getStringExtra("taskid");
        subscribed = getIntent().getBooleanExtra("action_subscribe", false);
        subTask = (ListeningSubTask) getIntent().getSerializableExtra("action_subtask");
        subTaskId = subTask.getId();
        contents = ((ListeningCmsData) subTask.getT()).getContent();
        fromResult = getIntent().getBooleanExtra("action_from_result", false);
        resetAnswers();
        bindViews();

        resetExercise();

        initAudioItem();
        initFlowLayout();
        bindBackButton();
        MediaPlayerManager.getInstance().register(audioView);

        createTime = System.currentTimeMillis();

        exerciseHelper = new ExerciseHelper(this, recyclerView, adapter, backView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new sound player is made on every resume, and onStop stops it.
        soundPlayer = new SoundPlayer(this, R.raw.exercise_all_right, R.raw.exercise_has_error);

        // The first resume follows onCreate, which has just started the audio panel, so hiding it
        // then would cut off the first sentence; a resume more than 2000 ms after creation is
        // treated as a return to the screen and hides the panel.
        if (System.currentTimeMillis() - createTime > 2000) {
            resetAudioPanel();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback is stopped and the shared player released so audio does not keep running while
        // the screen is in the background.
        audioView.stopPlayback();
        MediaPlayerManager.getInstance().release();
        MediaPlayerManager.getInstance().setState(2);
    }

    @Override
    protected void onStop() {
        super.onStop();
        soundPlayer.stop();
    }

    private void bindBackButton() {
        MediaPlayerManager.getInstance().reset();
        // Zero start offset, so the first sentence's panel slides up and plays as soon as the
        // screen opens, unlike later sentences, which wait one animation length.
        showAudioPanel(ANIMATION_DURATION, 0);

        updateProgressText();
    }

    private void initAudioItem() {
        AudioItemModel audioItemModel = new AudioItemModel();
        audioItemModel.setLocal(false);
        // The whole sub-task uses one remote audio URL; each sentence is played as an A–B slice of
        // it set in showAudioPanel.
        audioItemModel.setUrl(subTask.getT().getAudioUrl().trim());
        audioItemModel.setLooping(false);
        audioView.setAudioItem(audioItemModel);
    }

    private void updateProgressText() {
        // Also restarts the timer used for the posted duration.
        sentenceStartTime = System.currentTimeMillis();
        progressText.setText(String.format("%s/%s", currentIndex + 1, contents.size()));
    }

    /**
     * Rewinds to the first sentence and rebuilds every sentence's answer slots, so it must run
     * before the adapter displays them and again on restart.
     */
    private void resetAnswers() {
        currentIndex = INITIAL_INDEX;
        selectedPos = 0;

        // Each sentence gets one empty string per correct word, e.g. three correct words give ["",
        // "", ""]; isAllAnswered relies on empty strings meaning an unfilled slot, and
        // onWordSelected relies on the slot already existing at selectedPos.
        for (ContentEntity item : contents) {
            if (item.getUserWords() == null) {
                item.setUserWords(new ArrayList<>());
            }
            item.getUserWords().clear();

            // 初始化
            for (int i = 0; i < item.getCorrectWords().size(); i++) {
                item.getUserWords().add("");
            }
        }
    }

    private void bindViews() {
        backView = findViewById(R.id.backView);
        nextSentenceText = (TextView) findViewById(R.id.next_sentence);
        nextSentenceLayout = findViewById(R.id.next_sentence_layout);
        nextSentenceWrapLayout = findViewById(R.id.next_sentence_wrap_layout);
        nextSentenceImage = (ImageView) findViewById(R.id.next_sentence_image);
        bottomAudioImage = (ImageView) findViewById(R.id.exercise_bottom_audio_view);
        progressText = (TextView) findViewById(R.id.exercise_bottom_progress_text);
        audioView = (ExerciseAudioView) findViewById(R.id.exercise_audio_view);
        audioViewLayout = findViewById(R.id.exercise_audio_view_layout);
        finishLayout = findViewById(R.id.exercise_finish_layout);
        finishPercent = (TextView) findViewById(R.id.exercise_finish_percent);
        finishTime = (TextView) findViewById(R.id.exercise_finish_time);
        closeAudioView = findViewById(R.id.close_audio);

        // Every one of these views routes to onClick, which switches on the view id.
        nextSentenceWrapLayout.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.exercise_bottom_audio_view).setOnClickListener(this);
        findViewById(R.id.bottom_layout).setOnClickListener(this);
        findViewById(R.id.close_audio).setOnClickListener(this);
        findViewById(R.id.exercise_finish_done).setOnClickListener(this);
        findViewById(R.id.exercise_finish_again).setOnClickListener(this);
        findViewById(R.id.share).setOnClickListener(this);

        recyclerView = (HeaderFooterRecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setItemAnimator(null);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        View headerView = LayoutInflater.from(this).inflate(R.layout.view_exercise_header, recyclerView, false);
        TextView titleView = (TextView) headerView.findViewById(R.id.title);
        titleView.setText(subTask.getTitle());
        // The header must be added before the adapter is set; it occupies a row of the list, which
        // is why scrolling to adapter.getItemCount() reaches the last sentence.
        recyclerView.addHeaderView(headerView);

        adapter = new ContentAdapter(contents, this);

        recyclerView.setAdapter(adapter);

        translateCheckBox = (CheckBox) findViewById(R.id.translate);
        // Toggling translation redraws every row, since it changes how all sentences are shown.
        translateCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {

                if (adapter != null) {
                    adapter.setShowTranslation(checked);
                    adapter.notifyDataSetChanged();
                }
            }
        });

    }

    /**
     * Puts the screen into the state for the sentence at currentIndex: finish panel, next bar and
     * translation toggle hidden, the audio icon active, and the adapter limited to that sentence
     * in listening state.
     */
    private void resetExercise() {
        isLastSentence = false;
        translateCheckBox.setVisibility(View.GONE);
        nextSentenceText.setText(R.string.next_sentence);
        updateAudioIcon(true);
        nextSentenceLayout.setVisibility(View.INVISIBLE);
        nextSentenceImage.setVisibility(View.GONE);
        finishLayout.setVisibility(View.INVISIBLE);
        progressText.setText(String.format("%s/%s", currentIndex + 1, contents.size()));


        adapter.setMode(1);
        adapter.setCurrentIndex(currentIndex);
        // Current and end index are equal here so the adapter is limited to the sentence being
        // worked on; onWordSelected moves the end past the last sentence once it is done.
        adapter.setEndIndex(currentIndex);
        adapter.setListening(true);
        adapter.setShowTranslation(false);
        adapter.notifyDataSetChanged();

        sentenceStartTime = System.currentTimeMillis();
    }

    private void initFlowLayout() {
        flowLayout = (HJFlowViewGroup) findViewById(R.id.flow_layout);
        // Chip padding and spacing are given in dp and converted to pixels for the screen density.
        flowLayout.setPaddingHor(DensityUtil2.dip2px(this, 12));
        flowLayout.setPaddingVertical(DensityUtil2.dip2px(this, 8));
        flowLayout.setMarginHor(DensityUtil2.dip2px(this, 8));
        flowLayout.setMarginVertical(DensityUtil2.dip2px(this, 8));
    }

    private void showSelectWords() {
        // After the last sentence there is no word list to show.
        if (currentIndex >= contents.size()) {
            return;
        }

        flowLayout.removeAllViews();

        List<String> items = contents.get(currentIndex).getSelectWords();
        // Sorts the sentence's own candidate list in place, so the stored order changes too.
        Collections.sort(items, wordComparator);

        for (final String item : items) {
            addWordChip(item);
        }
    }

    /**
     * Builds one tappable chip for a candidate word; a chip starts disabled when its word already
     * sits in one of the current sentence's slots, which keeps chips consistent when the list is
     * rebuilt on replay.
     */
    private void addWordChip(final String item) {
        final TextView chip = (TextView) View.inflate(this, R.layout.view_exercise_words, null);
        chip.setText(item);
        flowLayout.addView(chip);

        List<String> userItems = contents.get(currentIndex).getUserWords();
        for (String userItem : userItems) {
            // 跳过已选择的
            if (item.equals(userItem) && chip.isEnabled()) {
                chip.setEnabled(false);
                break;
            }
        }

        chip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Taps closer than 50 ms to the last accepted one are ignored.
                if (System.currentTimeMillis() - lastClickTime < 50) {
                    return;
                }

                if (currentIndex >= contents.size()) {
                    return;
                }

                // Clamps a negative slot index to the first slot before it is used as a list
                // index.
                if (selectedPos < 0) {
                    selectedPos = 0;
                }
                // The chip is disabled before the word is placed so the same chip cannot fill a
                // second slot; onRemoveAnswer re-enables it through enableWordChip.
                chip.setEnabled(false);
                onWordSelected(item);

                lastClickTime = System.currentTimeMillis();
            }
        });
    }

    /**
     * Writes the word into the slot at selectedPos, replacing any word there, and when no slot is
     * left empty finishes the sentence: plays the right or wrong sound and shows the next bar.
     */
    private void onWordSelected(String item) {
        recyclerView.smoothScrollToPosition(adapter.getItemCount());

        // selectedPos is not advanced here; it moves only through onSelectedPosChanged or the
        // resets.
        contents.get(currentIndex).getUserWords().set(selectedPos, item);
        if (isAllAnswered()) {
            selectedPos = 0;

            // On the last sentence the adapter's end index moves past it and its current index
            // becomes -1, so no sentence stays current, and isLastSentence makes the next button
            // submit instead of advancing.
            if (currentIndex >= contents.size() - 1) {
                isLastSentence = true;
                adapter.setEndIndex(currentIndex + 1);
                adapter.setCurrentIndex(-1);
            }

            updateAudioIcon(false);

            showNextSentenceLayout();
            if (ExerciseUtils.isAllRight(contents.get(currentIndex))) {
                soundPlayer.play(R.raw.exercise_all_right);
            } else {
                soundPlayer.play(R.raw.exercise_has_error);
            }
        }
        // The row is redrawn even when slots remain, so the newly placed word shows right away.
        adapter.refreshItem(currentIndex);
    }

    private void showNextSentenceLayout() {
        nextSentenceLayout.setVisibility(View.VISIBLE);
        // start below the bottom bar, then slide up into place
        nextSentenceLayout.animate().translationY(getResources().getDimensionPixelSize(R.dimen.exercise_bottom_audio_height))
                .setDuration(0).start();
        nextSentenceLayout.animate().translationY(0).setDuration(500).start();
        // The same bar serves both steps; on the last sentence its label asks to show the result.
        if (isLastSentence) {
            nextSentenceText.setText(R.string.exercise_show_result);
        } else {
            nextSentenceText.setText(R.string.next_sentence);
        }
    }

    /**
     * Joins every user word of every sentence into answerText and scores the share that match the
     * correct word at the same slot, e.g. sentences ["a","b"] and ["c"] give ",a,b,c", trimmed to
     * "a,b,c".
     */
    private void collectAnswers() {
        StringBuilder builder = new StringBuilder();
        int rightCount = 0;
        int totalCount = 0;
        for (ContentEntity item : contents) {
            int wordIndex = 0;
            for (String userItem : item.getUserWords()) {
                builder.append(",").append(userItem);
                if (userItem.equals(item.getCorrectWords().get(wordIndex))) {
                    rightCount++;
                }
                wordIndex++;
                totalCount++;
            }
        }
        answerText = builder.substring(1);
        duration = System.currentTimeMillis() - sentenceStartTime;
        // Locale.US forces a dot decimal separator so showFinishPanel can parse the text back with
        // Float.parseFloat; e.g. 3 right out of 4 gives "0.75".
        score = String.format(Locale.US, "%.2f", rightCount * 1.0 / totalCount);
        Logger.d(String.format("answerRight=%s, answerSize=%s, mExerciseResultScore=%s", rightCount,
                totalCount, score));
    }

    /**
     * Sends the results collected by collectAnswers, so that method must run first; the uploading
     * flag drops repeat calls until the request succeeds or fails.
     */
    private void postResult() {
        if (uploading) {
            return;
        }
        uploading = true;
        Logger.d(String.format("post data version=%s, result=%s, duration=%s, score=%s",
                subTask.getT().getVersion(), answerText, duration, score));
        ExerciseApi.postExerciseResult(taskId, subTaskId, subTask.getT().getVersion(), answerText, duration, score, new RequestCallback3() {
            @Override
            public void onRequestStart() {
                super.onRequestStart();
                showUploading();
            }

            @Override
            public void onRequestSuccess(Serializable data, int status, boolean fromCache) {
                final TaskResult result = (TaskResult) data;
                super.onRequestSuccess(result, status, fromCache);
                // Task-complete events, plan refreshes and the reward dialog are skipped for a run
                // started from the result screen or by the try-again button, which sets
                // fromResult.
                if (!fromResult) {
                    TaskEventManager.getInstance().post(1, new Object[]{null, taskId, subTaskId});
                    PlanHelper.refreshPlan();
                    PlanTaskController.getInstance().refresh();
                    TaskRewardHelper.show(result.getData(), new TaskRewardDialog.OnCloseListener() {
                        @Override
                        public void onClose() {
                            PlanHelper.showPlanChange(((Task) result.getData()).getPlanReward(), ((Task) result.getData()).getPlanToday(),
                                    PlanHelper.PlanChangeType.TASK_COMPLETE);
                        }
                    });
                }
                // The sub-task is marked finished before the isFinishing check, so this happens
                // even if the screen is closing.
                TaskRecordManager.getInstance().markFinished(taskId, subTaskId);
                if (isFinishing()) {
                    return;
                }
                uploading = false;
                nextSentenceText.setText(R.string.exercise_result_upload_succeed);
                nextSentenceImage.setImageResource(R.drawable.exercise_upload_succeed);
                showFinishPanel();
                // The next button was disabled on click and stays disabled after a successful
                // upload, so the result is not sent again.
            }

            @Override
            public boolean onRequestFail(Serializable data, int status) {
                // A failed upload still shows the finish panel with the local score, and
                // re-enables the next button so the user can send again.
                TaskResult result = (TaskResult) data;
                uploading = false;
                if (isFinishing()) {
                    return true;
                }
                nextSentenceText.setText(R.string.exercise_show_result);
                showFinishPanel();
                nextSentenceImage.setVisibility(View.GONE);
                // server code for a task the user has not subscribed to
                if (result.getCode() == -40964) {
                    ToastUtils.show(R.string.exercise_result_upload_no_subscribe);
                } else {
                    super.onRequestFail(result, status);
                }
                nextSentenceWrapLayout.setEnabled(true);
                return true;
            }
        });
    }

    private void showFinishPanel() {
        finishLayout.setVisibility(View.VISIBLE);
        // Turns the score text into a whole percentage, e.g. "0.75" becomes 75%; the cast drops
        // any fraction.
        finishPercent.setText(((int) (Float.parseFloat(score) * 100)) + "%");
        finishTime.setText(getString(R.string.exercise_finish_time, ExerciseUtils.formatDuration(duration)));

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.exercise_bottom_in);
        animation.setDuration(ANIMATION_DURATION);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The translation toggle appears only once the finish panel has slid in, since
                // resetExercise hid it for the exercise.
                translateCheckBox.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        finishLayout.startAnimation(animation);
    }

    private void showUploading() {
        nextSentenceText.setText(R.string.exercise_result_uploading);
        nextSentenceImage.setVisibility(View.VISIBLE);
        // Spinner shown in the next bar while the upload runs; postResult's callbacks replace or
        // hide it.
        AnimationDrawable ani = (AnimationDrawable) getResources().getDrawable(R.drawable.ani_loading_small_white);
        nextSentenceImage.setImageDrawable(ani);
        ani.start();
    }

    /**
     * Reports whether the current sentence has no empty slot; this depends on resetAnswers having
     * filled each slot with an empty string.
     */
    private boolean isAllAnswered() {
        List<String> userItems = contents.get(currentIndex).getUserWords();
        for (String userItem : userItems) {
            if (TextUtils.isEmpty(userItem)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Re-enables only the first disabled chip whose text matches, so when the same word appears on
     * several chips, removing one answer frees exactly one chip.
     */
    private void enableWordChip(String item) {
        for (int i = 0; i < flowLayout.getChildCount(); i++) {
            TextView chip = (TextView) flowLayout.getChildAt(i);
            String text = chip.getText().toString();
            if (item.equals(text) && !chip.isEnabled()) {
                chip.setEnabled(true);
                break;
            }
        }
    }

    @Override
    public void onSelectedPosChanged(int pos) {
        // The adapter reports which blank slot the user picked; the next chip tap fills it.
        selectedPos = pos;
        Logger.d("exercise======"+selectedPos);
    }

    @Override
    public void onRemoveAnswer(int pos, String item) {
        // The slot position is not needed; the chip is found by its word.
        enableWordChip(item);
    }

    @Override
    public void onSpanMoved(Rect srcRect, Rect destRect) {
        Logger.d(srcRect.toString()+"===>"+destRect.toString());
    }

    private void updateAudioIcon(boolean enable) {
        if (enable) {
            bottomAudioImage.setImageResource(R.drawable.play_horn_white);
            bottomAudioImage.setBackgroundResource(R.drawable.top_round_green_bg);
        } else {
            bottomAudioImage.setImageResource(R.drawable.play_horn_green);
            bottomAudioImage.setBackgroundResource(0);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.next_sentence_wrap_layout:
                // The next button is disabled at once to block double taps; it is turned back on
                // right after advancing, by the login prompt, or by a failed upload, and stays off
                // after a successful upload.
                nextSentenceWrapLayout.setEnabled(false);
                if (isLastSentence) {
                    submitOrLogin();
                } else {
                    goToNextSentence();
                    nextSentenceWrapLayout.setEnabled(true);
                    EventTracker.getInstance().event(this, "task_writing_listen_repeat").send();
                }

                break;
            case R.id.back:
                onBackPressed();
                break;
            case R.id.exercise_bottom_audio_view:
                showAudio();
                break;
            case R.id.close_audio:
                resetAudioPanel();
                break;
            case R.id.share:
                ToastUtils.show("share");
                break;
            case R.id.exercise_finish_done:
                EventTracker.getInstance().event(this, "task_writing_listen_finish").send();
                finish();
                break;
            case R.id.exercise_finish_again:
                // Setting fromResult makes a second upload skip the reward and plan events;
                // resetAnswers must run before resetExercise, which reads the rewound
                // currentIndex.
                fromResult = true;
                resetAnswers();
                resetExercise();
                showAudio();
                EventTracker.getInstance().event(this, "task_writing_listen_again").send();
                break;
        }
    }

    /**
     * Advances to the following sentence and replays the audio panel for it; the word chips for
     * the new sentence appear only when the panel animation ends.
     */
    private void goToNextSentence() {
        selectedPos = 0;
        currentIndex++;
        showAudio();
        updateAudioIcon(true);
        adapter.setCurrentIndex(currentIndex);
        adapter.setListening(true);
        adapter.setEndIndex(currentIndex);
        adapter.nextSentence();

        exerciseHelper.moveToNext();

        progressText.setText(String.format("%s/%s", currentIndex + 1, contents.size()));
        recyclerView.smoothScrollToPosition(adapter.getItemCount());
        nextSentenceLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Without a login the user is offered the login screen and the next button is re-enabled so
     * they can submit afterwards; with a login the answers are collected before postResult sends
     * them.
     */
    private void submitOrLogin() {
        if (!AccountHelper.isLoggedIn()) {
            ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.setTitle(getString(R.string.exercise_login_dialog_title));
            dialog.setPositiveButton(R.string.login, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginActivity.start(ExerciseActivity.this, true, true, false, true);
                    dialog.dismiss();
                }
            });
            dialog.show();
            nextSentenceWrapLayout.setEnabled(true);
        } else {
            collectAnswers();
            postResult();
        }
    }

    @Override
    public void onBackPressed() {
        // Once the last sentence is done the user may leave directly; before that an exit dialog
        // asks for confirmation.
        if (isLastSentence) {
            super.onBackPressed();
            audioView.stopPlayback();
        } else {
            final ExitDialog dialog = new ExitDialog();
            dialog.setMessage(R.string.exercise_exit_warn, false);
            dialog.setNegativeButton(R.string.exercise_exit_warn_not_exit, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.setPositiveButton(R.string.exercise_exit_warn_exit, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    audioView.stopPlayback();
                    finish();
                }
            });
            dialog.show(false);
        }

    }

    private void showAudio() {
        showAudioPanel(ANIMATION_DURATION, ANIMATION_DURATION);
    }

    /**
     * Slides the audio panel in after offset ms, and only when the animation ends plays the
     * current sentence's slice and lays out its chips; the close button stays disabled until then
     * so the panel cannot be closed mid-animation.
     */
    private void showAudioPanel(int duration, int offset) {
        closeAudioView.setEnabled(false);
        audioView.getProgressBar().setProgress(0);
        audioViewLayout.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.exercise_bottom_in);
        animation.setDuration(duration);
        animation.setStartOffset(offset);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Limits playback to the current sentence: from its start tag to the next
                // sentence's tag, or to the track's end for the last sentence.
                audioView.setAB(getStartA(), getStartB());

                audioView.startPlayback();
                audioView.setHJAudioPlayListener(new AudioPlayListener() {

                    @Override
                    public void onPlayStop(int what, int extra) {
                        super.onPlayStop(what, extra);

                        // 如果当前页面已经释放,则不执行后续流程
                        if (isFinishing() || repeatAudio) {
                            return;
                        }
                        resetAudioPanel();
                    }
                });

                if (repeatAudio) {
                    audioView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            resetAudioPanel();
                        }
                    }, 3000);
                }

                showSelectWords();

                closeAudioView.setEnabled(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        audioViewLayout.startAnimation(animation);
    }

    private void hideAudio() {
        hideAudioPanel(ANIMATION_DURATION);
    }

    /**
     * Returns early when the panel is not visible; playback stops at once while the slide-out
     * runs, and the panel becomes invisible only when the animation ends.
     */
    private void hideAudioPanel(int duration) {
        if (audioViewLayout.getVisibility() != View.VISIBLE) {
            return;
        }

        closeAudioView.setEnabled(false);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.exercise_bottom_out);
        animation.setDuration(duration);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                closeAudioView.setEnabled(true);
                audioViewLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        audioViewLayout.startAnimation(animation);
        audioView.stopPlayback();
    }

    /**
     * Ends the listening state for the current row and hides the panel; it returns early when the
     * adapter has not been created yet.
     */
    private void resetAudioPanel() {
        if (adapter == null) {
            return;
        }
        adapter.setListening(false);
        adapter.refreshItem(currentIndex);

        hideAudio();
    }

    /**
     * End of the current sentence's slice: the next sentence's start tag, e.g. at index 2 of 5 the
     * tag of index 3; for the last sentence, the sub-task's total duration.
     */
    public long getStartB() {
        if (currentIndex + 1 < contents.size()) {
            endTime = TimeTagParser.parse(contents.get(currentIndex + 1).getTimeTag());
            endTime = endTime + 0;
        } else {
            endTime = subTask.getT().getDuration();
        }
        return endTime;
    }

    public long getStartA() {
        // The first sentence always starts at 0, whatever its own tag says; later sentences start
        // at their own tag.
        if (currentIndex == 0){
            startTime = 0;
        }else {
            startTime = TimeTagParser.parse(contents.get(currentIndex).getTimeTag());
        }
        return startTime;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPauseBI() {
        // Reports the pause together with this sub-task's id.
        EventTracker.getInstance().onPause(this, "subtaskid", subTaskId);
    }
}
