/*
 * Holds one run through an exercise. setQuestions copies and may shuffle the questions, clears
 * earlier answers, starts the clock and hands the list to ExerciseView. Each choice card calls
 * back here. A stored answer plays a sound and is reported, and a correct one moves to the next
 * page or, on the last page, builds an ExerciseAnswerResult for the listener. Every page move goes
 * through moveTo, which keeps the index in range and reports progress.
 */
package com.quavivik.content.exercise;

import android.content.Context;

import com.quavivik.content.exercise.model.ExerciseAnswer;
import com.quavivik.content.exercise.model.ExerciseAnswerResult;
import com.quavivik.content.exercise.model.ExerciseCmsData;
import com.quavivik.content.exercise.view.ExerciseChoiceCardView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.core.ExerciseExplainController;
import app.core.SoundEffectPlayer;

/**
 * Keeps the questions and the user's answers, and turns the question cards' callbacks into page
 * moves of the view and reports to the page's listener.
 */
public class ExerciseViewPresenter implements ExerciseContract.IPresenter, ExerciseChoiceCardView.ExerciseChoiceCardCallback {

    public interface ExerciseViewListener {
        /** Every question is answered: the answers to upload. */
        void onAnswerCompleted(ExerciseAnswerResult answerResult);

        /** The page moved to question {@code current} (0-based) of {@code total}. */
        void onAnswerProgress(int current, int total);

        void onAnsweredItem(ExerciseCmsData.QuestionItemsEntity question, ExerciseAnswer answer, boolean isCorrect);
    }

    private final ExerciseView view;
    private ExerciseViewListener viewListener;
    private List<ExerciseCmsData.QuestionItemsEntity> questionItems = new ArrayList<>();
    /**
     * Keyed by item id, so answering a question again replaces its answer but keeps its first
     * place. Re-inserting a key does not change a LinkedHashMap's order, so the result holds one
     * answer per question.
     */
    private final Map<Integer, ExerciseAnswer> answers = new LinkedHashMap<>();
    private boolean isShowResult;
    private boolean isSoundOn;
    /**
     * Set by setQuestions; onUploadAnswerScore measures the run's duration from here.
     */
    private long startTime;
    /**
     * Created on the first sound and dropped by release.
     */
    private SoundEffectPlayer soundPlayer;

    public ExerciseViewPresenter(ExerciseView view) {
        this.view = view;
    }

    @Override
    public void setViewListener(ExerciseViewListener listener) {
        this.viewListener = listener;
    }

    @Override
    public void setQuestions(ExerciseCmsData cmsData, boolean isShowResult, boolean isSoundOn, boolean isRandomOrder) {
        this.isShowResult = isShowResult;
        this.isSoundOn = isSoundOn;
        // cmsData and its question list must be non-null; the copy lets shuffling leave cmsData's
        // own order intact.
        questionItems = new ArrayList<>(cmsData.getQuestionItems());
        // Review mode keeps the given order even when random order is asked for.
        if (isRandomOrder && !isShowResult) {
            Collections.shuffle(questionItems);
        }
        // Answers from an earlier run are dropped, so each new result starts empty.
        answers.clear();
        startTime = System.currentTimeMillis();
        view.showQuestions(questionItems, isShowResult, this);
    }

    @Override
    public List<ExerciseCmsData.QuestionItemsEntity> getQuestionItems() {
        return questionItems;
    }

    @Override
    public void onAnswerQuestion(ExerciseCmsData.QuestionItemsEntity data, ExerciseAnswer answer, boolean isCorrect) {
        // In review mode answers are never recorded, played or reported.
        if (isShowResult || data == null || answer == null) {
            return;
        }
        answers.put(data.getItemID(), answer);
        playSound(isCorrect);
        if (viewListener != null) {
            viewListener.onAnsweredItem(data, answer, isCorrect);
        }
        // A right answer shows no Next button: the page moves on by itself, the last one uploads.
        if (isCorrect) {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The index is read when the runnable runs, 500 ms later, so a swipe in
                    // between changes the target. With 3 questions, index 2 uploads and index 1
                    // moves to 2.
                    if (view.getCurrentItem() >= questionItems.size() - 1) {
                        onUploadAnswerScore();
                    } else {
                        onLookNextPage();
                    }
                }
            }, 500);
        }
    }

    @Override
    public void onUploadAnswerScore() {
        // Without a listener nothing is built or reported.
        if (viewListener == null) {
            return;
        }
        ExerciseAnswerResult result = new ExerciseAnswerResult();
        // For example, setQuestions at 10 000 ms and upload at 70 000 ms give a duration of 60
        // 000.
        result.setDuration(System.currentTimeMillis() - startTime);
        // A copy of the answers in first-answer order; questionId is left at its default 0.
        result.setResult(new ArrayList<>(answers.values()));
        viewListener.onAnswerCompleted(result);
    }

    @Override
    public void onLookNextPage() {
        moveTo(view.getCurrentItem() + 1);
    }

    @Override
    public void onLookResultPage() {
        moveTo(view.getCurrentItem() + 1);
    }

    @Override
    public void onNextQuestionClick() {
        moveTo(view.getCurrentItem() + 1);
    }

    @Override
    public void onLookPreviousPage() {
        // On the first page the target becomes -1, and moveTo drops it.
        moveTo(view.getCurrentItem() - 1);
    }

    @Override
    public void onShowExp() {
        int index = view.getCurrentItem();
        // Shows nothing when the pager's index is outside the list, for example before any
        // questions are set.
        if (index >= 0 && index < questionItems.size()) {
            new ExerciseExplainController(view.getContext()).setData(questionItems.get(index)).showExplainView(view);
        }
    }

    private void moveTo(int index) {
        // With 3 questions, a move to 3 or to -1 is dropped without a progress report.
        if (index < 0 || index >= questionItems.size()) {
            return;
        }
        view.setCurrentItem(index, true);
        if (viewListener != null) {
            viewListener.onAnswerProgress(index, questionItems.size());
        }
    }

    private void playSound(boolean isCorrect) {
        if (!isSoundOn) {
            return;
        }
        Context context = view.getContext();
        if (soundPlayer == null) {
            // Both sounds are handed over at creation, and play picks one by its raw id.
            soundPlayer = new SoundEffectPlayer(context, R.raw.exercise_all_right, R.raw.exercise_has_error);
        }
        soundPlayer.play(isCorrect ? R.raw.exercise_all_right : R.raw.exercise_has_error);
    }

    /**
     * ExerciseView calls this when it leaves the window; nulling the field makes playSound build a
     * fresh player next time.
     */
    void release() {
        if (soundPlayer != null) {
            soundPlayer.release();
            soundPlayer = null;
        }
    }
}
