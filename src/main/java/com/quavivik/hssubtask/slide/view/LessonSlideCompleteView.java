/*
 * Inflates its layout once and, on each show, sets the title, points the finish button at the
 * given callback and becomes visible. With animation it fades in over 300 ms, and the animating
 * flag stays true until the fade's end action clears it; canExit reads that flag.
 */
package com.quavivik.hssubtask.slide.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quavivik.hssubtask.R;
import com.quavivik.hssubtask.slide.model.LessonSlideSubTask;
import com.quavivik.hstask.api.model.Task;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The page shown after the last card of a slide lesson: the lesson is done, and a button leaves it.
 * The back key waits while the page is coming in.
 */
public class LessonSlideCompleteView extends FrameLayout {

    private static final int ANIM_DURATION_MS = 300;

    private final TextView titleView;
    private final View finishButton;
    private boolean animating;
    private Activity activity;

    public LessonSlideCompleteView(Context context) {
        this(context, null);
    }

    public LessonSlideCompleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_lesson_slide_complete, this);
        titleView = (TextView) findViewById(R.id.lesson_slide_complete_title);
        finishButton = findViewById(R.id.lesson_slide_complete_finish);
    }

    public void bindActivity(Activity activity) {
        this.activity = activity;
    }

    public boolean canExit() {
        return !animating;
    }

    public void show(Task task, LessonSlideSubTask subtask, boolean withAnim, final Function0<Unit> onFinish) {
        // The group title comes first, then the task title, then an empty string; a subtask whose
        // group is null falls through to the task.
        titleView.setText(subtask != null && subtask.group != null ? subtask.group.title : task != null ? task.getTitle() : "");
        // Each call replaces the listener, so only the latest onFinish runs on a click.
        finishButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onFinish.invoke();
            }
        });
        setVisibility(VISIBLE);
        if (withAnim) {
            animating = true;
            // Alpha is set to 0 first so the fade always starts from invisible, even if the view
            // was already showing.
            setAlpha(0f);
            animate().alpha(1f).setDuration(ANIM_DURATION_MS).withEndAction(new Runnable() {
                @Override
                public void run() {
                    animating = false;
                }
            }).start();
        }
    }
}
