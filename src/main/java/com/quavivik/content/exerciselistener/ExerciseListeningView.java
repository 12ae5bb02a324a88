/*
 * A listening exercise screen: a list of sentences is shown, each sentence's audio segment plays
 * in a sliding bottom panel, and the user fills the sentence's blanks by tapping candidate words
 * in a flow layout. setData takes in the CMS content, normalizes it, clears the answers and slides
 * in the first sentence's panel. When the slide-in ends, the audio A–B range is set from the time
 * tags and the word choices are drawn. Each tap writes a word into the blank at wordIndex, which
 * the adapter sets through SelectionCallback. After the last sentence, the answers, elapsed time
 * and score go to the ProgressListener, and onUploadResult must be called back to clear the
 * uploading state.
 */
package com.quavivik.content.exerciselistener;

import org.jetbrains.annotations.NotNull;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.hssubtask.listening.model.ContentEntity;
import com.quavivik.content.exerciselistener.model.ExerciseListeningCmsData;
import com.quavivik.hjaudioplayer.PlayControl;
import com.quavivik.hjaudioplayer.service.AudioItemModel;
import com.quavivik.hsrecycleview.HeaderFooterRecyclerView;
import com.quavivik.hsview.HJFlowViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.core.DensityUtils;
import app.core.LastItemScroller;
import app.core.Logger5;
import app.core.NetworkUtils;
import app.core.PositionAdapter;
import app.core.ProgressListener;
import app.core.AudioPlayerListenerAdapter;
import app.core.SelectionCallback;
import app.core.SoundEffectPlayer;
import app.core.SwitchFlags;
import app.core.TimeUtils;
import app.core.ContentWordUtils;
import app.core.WordComparator;

/**
 * Acts as the adapter's SelectionCallback, so the adapter reports which blank is selected and
 * which words were taken back out; it also routes every button tap through onClick.
 */
public class ExerciseListeningView extends FrameLayout implements SelectionCallback, View.OnClickListener {
    private static final int INITIAL_INDEX = 0;
    private static final int ANIMATION_DURATION = 300;
    private View backView;
    /**
     * The adapter receives this list by reference when it is built. bindData swaps in the CMS
     * list, and refreshSentence passes the new list on with setEntities. currentIndex and
     * wordIndex both index into this list.
     */
    private List<ContentEntity> entities = new ArrayList();
    private ExerciseListeningCmsData cmsData;
    private String title;
    private HeaderFooterRecyclerView recyclerView;
    private PositionAdapter adapter;
    private TextView titleText;
    private ImageView nextSentenceImage;
    private ExerciseAudioView audioView;
    private CheckBox translateCheckBox;

    private LastItemScroller recyclerHelper;

    private TextView nextSentenceText;
    private View nextSentenceLayout;
    private TextView progressText;
    private View audioLayout;
    private View closeAudioView;
    /**
     * Zero-based index of the sentence in play; the progress text shows it one-based, so index 0
     * of 5 sentences reads "1/5".
     */
    private int currentIndex;
    private boolean dataLoaded;
    private ImageView audioButton;
    /**
     * Set once every blank of the final sentence is filled; it switches a next-button tap from
     * goNextSentence to finishExercise.
     */
    private boolean lastSentence;
    private long startOffset;
    private long endOffset;
    private HJFlowViewGroup flowLayout;

    private String scoreText;
    private long elapsedTime;
    private String answers;
    private boolean pending;
    private boolean finished;
    /**
     * Blocks repeat calls to submitResult until onUploadResult clears it.
     */
    private boolean uploading;
    /**
     * Slot in the current sentence's user words that the next tapped word fills; the adapter sets
     * it via onIndexChanged and it returns to 0 for each new sentence.
     */
    private int wordIndex = 0;
    private Comparator<? super String> wordComparator = new WordComparator();
    private View nextSentenceWrapLayout;
    private SoundEffectPlayer soundPlayer;
    private ProgressListener resultUploadCallback;
    /**
     * Reset only in updateProgress and refreshSentence, not per sentence, so elapsedTime in
     * buildResult spans the whole exercise since data was bound.
     */
    private long startTime;
    private boolean hidden;
    /**
     * Word taps less than 50 ms after the previous accepted tap are ignored.
     */
    private long lastClickTime;

    public ExerciseListeningView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ExerciseListeningView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The player is created on attach and released on detach, so it lives only while the view
        // is in a window; it holds the two right and error cues played in addUserWord.
        soundPlayer = new SoundEffectPlayer(getContext(), R.raw.exercise_all_right, R.raw.exercise_has_error);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        soundPlayer.release();
    }

    private void initView() {
        // Inflates into this view itself; bindViews must come after, because it looks the children
        // up by id.
        inflate(getContext(), R.layout.view_exercise_listening, this);
        bindViews();
    }

    /**
     * 设置数据
     *
     * @param title   标题
     * @param cmsData cms 数据
     */
    public void setData(String title, @NotNull ExerciseListeningCmsData cmsData) {
        // Each call rebinds from scratch: answers are cleared, the first sentence becomes current,
        // audioView is registered again as a play listener and a new LastItemScroller is built.
        this.title = title;
        this.cmsData = cmsData;
        bindData();
    }

    /**
     * 绑定数据
     */
    private void bindData() {
        // When the CMS content is null, the list already held (at first the empty one) stays in
        // use.
        if (cmsData.getContent() != null) {
            entities = cmsData.getContent();
            normalizeWords();
        }
        // Runs before refreshSentence so the adapter and progress text see currentIndex 0 and
        // blank slots sized to the correct words.
        resetUserWords();
        refreshSentence();
        setupAudio();
        setupFlowLayout();
        // Opens the audio panel; the word choices are drawn only when its slide-in ends.
        startSentence();
        PlayControl.getInstance().registerAudioPlayListener(audioView);
        dataLoaded = true;
        // Created after the adapter holds the data, since the scroller is given the recycler view,
        // adapter and back view.
        recyclerHelper = new LastItemScroller(getContext(), recyclerView, adapter, backView);

        // With mock false, applyProgress returns at once, so binding never fills in answers by
        // itself.
        applyProgress(false, 0);
    }

    /**
     * 按百分比自动填写答案并提交结果
     */
    public void applyProgress(boolean mock, final int progress) {
        if (!mock) {
            return;
        }

        // Runs one second later on audioView's message queue, so the fill happens after the
        // current layout and message work.
        audioView.postDelayed(new Runnable() {
            @Override
            public void run() {
                final List<ContentEntity> entities = ExerciseListeningView.this.entities;
                int count = 0;
                for (ContentEntity entity : entities) {
                    // Each sentence counts as many blanks as the shorter of its select and correct
                    // lists.
                    for (int i = 0; i < entity.getSelectWords().size() && i < entity.getCorrectWords().size(); ++i) {
                        ++count;
                    }
                }
                int index = 0;
                // Example: progress 60 with 7 blanks gives (int)(420 / 100.0) = 4, so the first
                // four blanks across the whole exercise get the correct word and the remaining
                // three get the select word at the same position.
                final int end = (int) (progress * count / 100.0);
                for (ContentEntity entity : entities) {
                    // Answers are rebuilt from empty, so afterwards each list holds exactly the
                    // counted number of words.
                    entity.getUserWords().clear();
                    for (int i = 0; i < entity.getSelectWords().size() && i < entity.getCorrectWords().size(); ++i) {
                        if (index++ < end) {
                            entity.getUserWords().add(entity.getCorrectWords().get(i));
                        } else {
                            entity.getUserWords().add(entity.getSelectWords().get(i));
                        }
                    }
                }

                // Goes straight to building and submitting the result, without the next-sentence
                // button.
                finishExercise();
            }
        }, 1000L);
    }

    private void normalizeWords() {
        if (entities == null) {
            return;
        }

        for (ContentEntity entity : entities) {
            // All three lists of each sentence get the same normalization, so the later equals
            // checks in addWordView, restoreWord and buildResult compare strings treated alike.
            NetworkUtils.INSTANCE.normalize(entity.getCorrectWords());
            NetworkUtils.INSTANCE.normalize(entity.getSelectWords());
            NetworkUtils.INSTANCE.normalize(entity.getUserWords());
        }
    }

    private void startSentence() {
        // Stops any playback before the panel slides in again.
        PlayControl.getInstance().stop();
        // 300 ms slide with no start delay, unlike showAudioBar, which also waits 300 ms first.
        showAudioPanel(300, 0);
        updateProgress();

    }

    private void setupAudio() {
        AudioItemModel audioItemModel = new AudioItemModel();
        audioItemModel.setLocal(false);
        if (cmsData.getAudioUrl() != null) {
            // The URL is trimmed and a fixed query flag is appended; with no audio URL, the item
            // gets no URL at all.
            audioItemModel.setUrl(cmsData.getAudioUrl().trim() + "?flag=ex");
        }
        audioItemModel.setEnabled(false);
        audioView.setAudioItem(audioItemModel);
    }

    private void updateProgress() {
        startTime = System.currentTimeMillis();
        progressText.setText(String.format("%s/%s", currentIndex + 1, entities.size()));
    }

    private void resetUserWords() {
        // The indices are reset even when there is no list.
        currentIndex = 0;
        wordIndex = 0;

        if (entities == null) {
            return;
        }

        for (ContentEntity entity : entities) {
            if (entity.getUserWords() == null) {
                entity.setUserWords(new ArrayList<String>());
            }
            entity.getUserWords().clear();
            // One empty slot per correct word. isAllFilled treats empty as unfilled, so three
            // correct words give ["", "", ""], and the sentence is complete only once all three
            // hold a word.
            for (int i = 0; i < entity.getCorrectWords().size(); i++) {
                entity.getUserWords().add("");
            }
        }
    }

    private void bindViews() {

        backView = findViewById(R.id.backView);

        nextSentenceText = (TextView) findViewById(R.id.next_sentence);
        nextSentenceLayout = findViewById(R.id.next_sentence_layout);
        nextSentenceWrapLayout = findViewById(R.id.next_sentence_wrap_layout);
        nextSentenceImage = (ImageView) findViewById(R.id.next_sentence_image);
        audioButton = (ImageView) findViewById(R.id.exercise_bottom_audio_view);
        progressText = (TextView) findViewById(R.id.exercise_bottom_progress_text);
        audioView = (ExerciseAudioView) findViewById(R.id.exercise_audio_view);
        audioLayout = findViewById(R.id.exercise_audio_view_layout);
        closeAudioView = findViewById(R.id.close_audio);

        // All of these clicks go to this view's onClick, which tells them apart by id.
        nextSentenceWrapLayout.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.exercise_bottom_audio_view).setOnClickListener(this);
        findViewById(R.id.bottom_layout).setOnClickListener(this);
        findViewById(R.id.close_audio).setOnClickListener(this);

        recyclerView = (HeaderFooterRecyclerView) findViewById(R.id.recycler_view);
        // No item animator, so the notifyItemAt redraws after each tap show no change animation.
        recyclerView.setItemAnimator(null);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.view_exercise_listening_header, recyclerView, false);
        titleText = (TextView) headerView.findViewById(R.id.title);
        recyclerView.addHeaderView(headerView);
        // The adapter starts with the initial empty list and reports blank selection and word
        // removal back to this view.
        adapter = new PositionAdapter(entities, this);
        recyclerView.setAdapter(adapter);

        translateCheckBox = (CheckBox) findViewById(R.id.translate);
        // Toggling translation rebinds the whole list, not just the current row.
        translateCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (adapter != null) {
                    adapter.setTranslationVisible(isChecked);
                    adapter.notifyDataSetChanged();
                }

            }
        });
        translateCheckBox.setVisibility(GONE);
        nextSentenceLayout.setVisibility(INVISIBLE);
        nextSentenceImage.setVisibility(GONE);
    }

    /**
     * 刷新语句
     */
    private void refreshSentence() {
        // Puts the adapter and bottom bar back to the start of a sentence: current row active and
        // interactive, translation off, next hint hidden, play button in its playable look.
        adapter.setEntities(entities);
        lastSentence = false;
        translateCheckBox.setVisibility(GONE);
        nextSentenceText.setText(R.string.next_sentence);
        setPlayButtonState(true);
        nextSentenceLayout.setVisibility(INVISIBLE);
        nextSentenceImage.setVisibility(GONE);
        progressText.setText(String.format("%s/%s", currentIndex + 1, entities.size()));
        adapter.setMode(1);
        adapter.setPosition(currentIndex);
        adapter.setActiveIndex(currentIndex);
        adapter.setInteractive(true);
        adapter.setTranslationVisible(false);
        adapter.notifyDataSetChanged();

        startTime = System.currentTimeMillis();
        titleText.setText(title);
        // The header title is hidden when the title is null or empty.
        if (TextUtils.isEmpty(title)) {
            titleText.setVisibility(GONE);
        } else {
            titleText.setVisibility(VISIBLE);
        }
    }

    /**
     * 设置单词区域的间距
     */
    private void setupFlowLayout() {
        flowLayout = (HJFlowViewGroup) findViewById(R.id.flow_layout);
        // Spacing values are given in dp and converted to pixels for the flow layout.
        flowLayout.setPaddingHor(DensityUtils.dpToPx(getContext(), 12.0F));
        flowLayout.setPaddingVertical(DensityUtils.dpToPx(getContext(), 8.0F));
        flowLayout.setMarginHor(DensityUtils.dpToPx(getContext(), 8.0F));
        flowLayout.setMarginVertical(DensityUtils.dpToPx(getContext(), 8.0F));
    }

    /**
     * 填充单词
     */
    private void fillSelectWords() {

        // Leaves the flow layout untouched when currentIndex is past the list, including when the
        // list is empty.
        if (currentIndex >= entities.size()) {
            return;
        }

        flowLayout.removeAllViews();
        List<String> selectWords = entities.get(currentIndex).getSelectWords();
        // Sorts the list returned by getSelectWords in place with WordComparator, so the choices
        // appear in that order.
        Collections.sort(selectWords, wordComparator);
        for (final String word : selectWords) {
            addWordView(word);
        }
    }

    private void addWordView(final String word) {

        final TextView wordView = (TextView) View.inflate(getContext(),
                R.layout.view_exercise_listening_words, null);
        wordView.setText(word);
        flowLayout.addView(wordView);

        // A word already among the user's answers starts disabled, so reopening a sentence keeps
        // chosen words out of the pool.
        for (String item : entities.get(currentIndex).getUserWords()) {
            if (word.equals(item) && wordView.isEnabled()) {
                wordView.setEnabled(false);
                break;
            }
        }

        wordView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The 50 ms gap blocks a double tap from filling two blanks with one word.
                if (System.currentTimeMillis() - lastClickTime < 50) {
                    return;
                }
                if (currentIndex >= entities.size()) {
                    return;
                }

                // A negative index from the adapter is clamped to the first blank.
                if (wordIndex < 0) {
                    wordIndex = 0;
                }
                // The view stays disabled until restoreWord enables it again when the adapter
                // reports the word removed.
                wordView.setEnabled(false);
                addUserWord(word);
                lastClickTime = System.currentTimeMillis();
            }
        });
    }

    private void addUserWord(String word) {
        recyclerView.smoothScrollToPosition(adapter.getItemCount());
        // Replaces the word in slot wordIndex, which must lie within the user word list's range.
        entities.get(currentIndex).getUserWords().set(wordIndex, word);
        if (isAllFilled()) {
            // Once every blank is filled, all choices are locked.
            for (int i = 0; i < flowLayout.getChildCount(); i++) {
                View wordView = flowLayout.getChildAt(i);
                wordView.setEnabled(false);
            }

            wordIndex = 0;
            // On the final sentence, the active index moves past the end and position becomes -1,
            // which the adapter receives for the last row.
            if (currentIndex >= entities.size() - 1) {
                lastSentence = true;
                adapter.setActiveIndex(currentIndex + 1);
                adapter.setPosition(-1);
            }
            setPlayButtonState(false);
            showResultHints();
            // The right or wrong cue plays only when sound is switched on; the check covers the
            // whole sentence.
            if (SwitchFlags.INSTANCE.isSoundEnabled()) {
                if (ContentWordUtils.isAnswerCorrect(entities.get(currentIndex))) {
                    soundPlayer.play(R.raw.exercise_all_right);
                } else {
                    soundPlayer.play(R.raw.exercise_has_error);
                }
            }
        }

        // Redraws only the current sentence row.
        adapter.notifyItemAt(currentIndex);
    }

    /**
     * 显示结果提示
     */
    private void showResultHints() {
        nextSentenceLayout.setVisibility(VISIBLE);
        // Moves the hint down by the bottom bar's height at once, then slides it back to 0 over
        // 500 ms.
        nextSentenceLayout.animate().translationY(getResources().getDimensionPixelSize(R.dimen.exercise_bottom_audio_height)).setDuration(0).start();
        nextSentenceLayout.animate().translationY(0).setDuration(500).start();
        if (lastSentence) {
            nextSentenceText.setText(R.string.exercise_show_result);
        } else {
            nextSentenceText.setText(R.string.next_sentence);
        }
    }

    /**
     * Joins every user word of every sentence with commas, counts the words matching the correct
     * word at the same index and formats right/total to two decimals. Example: 7 right of 10 gives
     * "0.70".
     */
    private void buildResult() {
        StringBuilder answerBuilder = new StringBuilder();
        int answerSize = 0;
        int answerRight = 0;
        for (ContentEntity entity : entities) {
            int index = 0;
            for (String word : entity.getUserWords()) {
                answerBuilder.append(",").append(word);
                if (word.equals(entity.getCorrectWords().get(index))) {
                    answerRight++;
                }
                index++;
                answerSize++;
            }
        }
        // Each word was prefixed with a comma, so the first character is dropped.
        answers = answerBuilder.substring(1);
        elapsedTime = System.currentTimeMillis() - startTime;
        Double result = (double) answerRight * 1.0 / (double) answerSize;
        scoreText = String.format("%.2f", result);

        Logger5.log(String
                .format("answerRight=%s, answerSize=%s, mExerciseResultScore=%s", answerRight,
                        answerSize, scoreText));
    }

    private void submitResult() {
        if (uploading) {
            return;
        }
        uploading = true;
        showUploading();
        // With no callback set, nothing is sent and uploading stays set, so later submits stop at
        // the guard.
        if (resultUploadCallback != null) {
            resultUploadCallback.onProgress(answers, elapsedTime, scoreText);
        }
    }

    /**
     * 上传结果
     */
    public void onUploadResult(boolean success, String message) {
        // The owner calls this once the upload handed over by the ProgressListener ends. On
        // success the next button stays disabled. On failure it is enabled again, and since
        // lastSentence is still set, a tap runs finishExercise once more.
        uploading = false;
        if (success) {
            nextSentenceText.setText(R.string.exercise_result_upload_succeed);
            nextSentenceImage.setImageResource(R.drawable.exercise_upload_succeed);
        } else {
            nextSentenceText.setText(R.string.exercise_show_result);
            nextSentenceImage.setVisibility(View.GONE);
        }
        nextSentenceWrapLayout.setEnabled(!success);
    }

    private void showUploading() {
        nextSentenceText.setText(R.string.exercise_result_uploading);
        nextSentenceImage.setVisibility(View.VISIBLE);
        // The loading frames play in the hint image until onUploadResult replaces or hides it.
        AnimationDrawable uploadingDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.ani_loading_small_white);
        nextSentenceImage.setImageDrawable(uploadingDrawable);
        uploadingDrawable.start();
    }

    private boolean isAllFilled() {
        // A null or empty slot counts as unfilled.
        for (String item : entities.get(currentIndex).getUserWords()) {
            if (TextUtils.isEmpty(item)) {
                return false;
            }
        }

        return true;
    }

    private void restoreWord(String word) {

        // Only the first disabled view with matching text is enabled, so a word that appears twice
        // comes back one copy per removal.
        for (int index = 0; index < flowLayout.getChildCount(); index++) {
            TextView wordView = (TextView) flowLayout.getChildAt(index);
            if (word.equals(wordView.getText().toString()) && !wordView.isEnabled()) {
                wordView.setEnabled(true);
                break;
            }
        }
    }

    @Override
    public void onIndexChanged(int index) {
        // The adapter reports which blank the user selected; the next tapped word goes there.
        this.wordIndex = index;
        Logger5.log("exercise======" + this.wordIndex);
    }

    @Override
    public void onWordSelected(int position, String word) {
        // The adapter reports a word taken out of a blank, so its choice returns to the pool;
        // position is not used here.
        restoreWord(word);
    }

    @Override
    public void onRectChanged(Rect oldRect, Rect newRect) {
        Logger5.log(oldRect.toString() + "===>" + newRect.toString());
    }

    private void setPlayButtonState(boolean playable) {
        if (playable) {
            audioButton.setImageResource(R.drawable.play_horn_white);
            audioButton.setBackgroundResource(R.drawable.top_round_green_bg);
        } else {
            audioButton.setImageResource(R.drawable.play_horn_green);
            // A resource id of 0 clears the background.
            audioButton.setBackgroundResource(0);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.next_sentence_wrap_layout) {
            // Disabled while the tap is handled. On the last sentence it stays disabled until
            // onUploadResult reports a failed upload.
            nextSentenceWrapLayout.setEnabled(false);
            if (lastSentence) {
                finishExercise();
            } else {
                goNextSentence();
                nextSentenceWrapLayout.setEnabled(true);
            }
        } else if (id == R.id.back) {
            // Back goes to the hosting Activity only when the context is one.
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).onBackPressed();
            }
        } else if (id == R.id.exercise_bottom_audio_view) {
            // The audio bar opens only after setData has supplied data.
            if (cmsData == null) {
                return;
            }
            showAudioBar();
        } else if (id == R.id.close_audio) {
            onCloseAudio();
        }
    }

    private void markFinished() {
        // Restarts the exercise from the first sentence with cleared answers and reopens the audio
        // bar.
        finished = true;
        resetUserWords();
        refreshSentence();
        showAudioBar();
    }

    private void onLayoutReady() {

    }

    private void goNextSentence() {
        // wordIndex and currentIndex change before showAudioBar, whose slide-in end reads
        // currentIndex to set the audio range and draw the words.
        wordIndex = 0;
        currentIndex++;
        showAudioBar();
        setPlayButtonState(true);
        adapter.setPosition(currentIndex);
        adapter.setInteractive(true);
        adapter.setActiveIndex(currentIndex);
        adapter.resetAnimation();
        recyclerHelper.scrollToLast();
        progressText.setText(String.format("%s/%s", currentIndex + 1, entities.size()));
        recyclerView.smoothScrollToPosition(adapter.getItemCount());
        nextSentenceLayout.setVisibility(INVISIBLE);
    }

    private void finishExercise() {
        // buildResult must run first, since submitResult passes on the answers, time and score it
        // sets.
        buildResult();
        submitResult();
    }

    private void showAudioBar() {
        // Uses the same value for duration and delay, so the panel waits 300 ms, then slides for
        // 300 ms.
        showAudioPanel(ANIMATION_DURATION, ANIMATION_DURATION);
    }

    private void showAudioPanel(int duration, int offset) {
        // The close button stays disabled until the slide-in ends, so the panel cannot be hidden
        // halfway.
        closeAudioView.setEnabled(false);
        audioView.getProgressBar().setProgress(0);
        audioLayout.setVisibility(VISIBLE);
        Animation showAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.exercise_bottom_in);
        showAnimation.setDuration(duration);
        showAnimation.setStartOffset(offset);
        showAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The range is read when the animation ends, so it belongs to the sentence current
                // at that moment.
                audioView.setAB(getStartTime(), getEndTime());
                audioView.startPlayback();
                // A new listener is set each time the panel opens. When the player reports
                // onCacheRange, the panel closes and the sentence row stops taking input.
                audioView.setHJAudioPlayListener(new AudioPlayerListenerAdapter() {

                    @Override
                    public void onCacheRange(int start, int end) {
                        super.onCacheRange(start, end);
                        onCloseAudio();
                    }
                });
                // The choices are drawn only after the panel is in place.
                fillSelectWords();
                closeAudioView.setEnabled(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        audioLayout.startAnimation(showAnimation);
    }


    private void hideAudioBar() {
        hideAudioPanel(ANIMATION_DURATION);
    }

    private void hideAudioPanel(int duration) {
        // Does nothing when the panel is already hidden.
        if (audioLayout.getVisibility() != VISIBLE) {
            return;
        }
        closeAudioView.setEnabled(false);
        Animation hideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.exercise_bottom_out);
        hideAnimation.setDuration(duration);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                closeAudioView.setEnabled(true);
                audioLayout.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        audioLayout.startAnimation(hideAnimation);
        // Playback stops at once; the slide-out runs while the audio is already silent.
        audioView.stopPlayback();
    }

    private void onCloseAudio() {
        if (adapter == null) {
            return;
        }
        // The current row stops taking input before the panel hides.
        adapter.setInteractive(false);
        adapter.notifyItemAt(currentIndex);
        hideAudioBar();
    }

    /**
     * 获得结束时间
     */
    public long getEndTime() {
        // A sentence ends where the next one's time tag starts, and the last one ends at the audio
        // duration. Example: if the tags parse to 0, 4500 and 9000 ms with duration 12000,
        // sentence 1 plays 4500–9000 and sentence 2 plays 9000–12000.
        if (currentIndex + 1 < entities.size()) {
            endOffset = 0L + TimeUtils.parseTimeMillis(entities.get(currentIndex + 1).getTimeTag());
        } else {
            endOffset = cmsData.getDuration();
        }
        return endOffset;
    }

    /**
     * 获得开始时间
     */
    public long getStartTime() {
        // The first sentence always starts at 0, whatever its own time tag says.
        if (currentIndex == 0) {
            startOffset = 0;
        } else {
            startOffset = TimeUtils.parseTimeMillis(entities.get(currentIndex).getTimeTag());
        }
        return startOffset;
    }

    /**
     * 结果回调
     */
    public void setOnExerciseListeningResultUploadCallback(ProgressListener callback) {
        this.resultUploadCallback = callback;
    }

    public boolean isLastSentence() {
        return lastSentence;
    }

    public ExerciseAudioView getAudioView() {
        return audioView;
    }
}
