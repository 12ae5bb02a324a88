/*
 * Inflates its layout once in the constructor and keeps the four text views; setData fills them
 * from a result record, formatting score, time and words through string resources.
 */
package com.quavivik.content.exerciselistener;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quavivik.content.exerciselistener.model.ExerciseListeningResultData;

/**
 * Shows the user's stored dictation record: the subtask title, score, time spent and the words chosen.
 */
public class ExerciseListeningResultView extends FrameLayout {

    private TextView titleView;
    private TextView scoreView;
    private TextView durationView;
    private TextView answersView;

    public ExerciseListeningResultView(Context context) {
        this(context, null);
    }

    public ExerciseListeningResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_exercise_listening_result, this);
        titleView = (TextView) findViewById(R.id.exercise_listening_result_title);
        scoreView = (TextView) findViewById(R.id.exercise_listening_result_score);
        durationView = (TextView) findViewById(R.id.exercise_listening_result_duration);
        answersView = (TextView) findViewById(R.id.exercise_listening_result_answers);
    }

    /**
     * data and its results must not be null, or this throws; the title is shown as given, and each
     * comma in results gets a space after it, so "cat,dog" shows as "cat, dog".
     */
    public void setData(String title, ExerciseListeningResultData data) {
        titleView.setText(title);
        scoreView.setText(getContext().getString(R.string.exercise_listening_result_score, data.getScore()));
        // duration is the elapsed time in milliseconds, shown as m:ss
        long seconds = data.getDuration() / 1000;
        // Example: 125000 ms gives 125 s, shown as 2:05; leftover milliseconds are dropped.
        durationView.setText(getContext().getString(R.string.exercise_listening_result_duration,
                String.format("%d:%02d", seconds / 60, seconds % 60)));
        // results holds the chosen words joined by commas
        answersView.setText(getContext().getString(R.string.exercise_listening_result_answers,
                data.getResults().replace(",", ", ")));
    }
}
