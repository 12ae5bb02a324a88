/*
 * Binds one exercise row of a lesson card to a subtask. setup looks the title view up on every
 * call, so the row's layout must hold that view.
 */
package com.quavivik.hstask.lesson.card.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.hstask.R;
import com.quavivik.hstask.api.model.SubTask;

/**
 * One exercise of a lesson card: its title, marked done once the exercise is complete. With more
 * than three exercises on a card the titles keep to one line.
 */
public class LessonCardExerciseItemView extends LinearLayout {

    public LessonCardExerciseItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(SubTask<?> subTask, int count) {
        TextView title = (TextView) findViewById(R.id.lesson_card_exercise_item_title);
        title.setText(subTask.getTitle());
        // count is the exercise total of the whole card: 4 forces a single line, while 3 or fewer
        // lets the title wrap.
        title.setSingleLine(count > 3);
        setSelected(subTask.isComplete());
    }
}
