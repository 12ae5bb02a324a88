/*
 * Shows a question's body as HTML-parsed text, with an optional audio panel and an optional
 * picture. The constructors inflate the layout and cache the three child views, and showQuestion
 * then fills them from one question entity. It sets the text alignment by whether any media is
 * present, and it hides the audio or image view when that source is empty. It can be called again
 * for a new question, because each branch sets the text and each media view's visibility.
 */
package com.quavivik.normandy.app.task.exercise.view;

import app.core.ImageOptions2;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.hjaudioplayer.service.AudioItemModel;
import com.quavivik.normandy.R;
import com.quavivik.normandy.app.task.exercise.model.ExerciseCmsData;
import com.quavivik.normandy.view.SimpleAudioPanel;

import util.ViewUtils;
import util.ImageOptions;
import util.ImageLoader;
import util.HtmlParser;
import util.Utils;
import org.jetbrains.annotations.Nullable;

/**
 * 试题内容区View
 */

public final class ExerciseTopQuestionContainerView extends LinearLayout {

    private TextView questionBodyTitle;

    private ImageView questionBodyImage;

    private SimpleAudioPanel questionBodyAudio;

    public ExerciseTopQuestionContainerView(@Nullable Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.view_exercise_top_question_container, this);

        questionBodyTitle = (TextView) ViewUtils.findView(this, R.id.exercise_choice_question_body_text);
        questionBodyImage = (ImageView) ViewUtils.findView(this, R.id.exercise_choice_question_body_image);
        questionBodyAudio = (SimpleAudioPanel) ViewUtils.findView(this, R.id.exercise_choice_question_body_audio);

    }

    /**
     * Used when the view is inflated from XML; passes a default style attribute of 0.
     */
    public ExerciseTopQuestionContainerView(@Nullable Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 初始化试题内容
     *
     * @param data 试题内容
     */
    public final void showQuestion(@Nullable ExerciseCmsData.QuestionItemsEntity data) {
        // A null question leaves whatever the views showed before untouched.
        if (data == null) {
            return;
        }

        if (!TextUtils.isEmpty(data.getQuestionBody())) {
            if (questionBodyTitle != null) {
                questionBodyTitle.setText(new HtmlParser().parse(data.getQuestionBody()));
            }
        } else {
            if (questionBodyTitle != null) {
                // Clearing the text stops a previous question's body from staying on screen.
                questionBodyTitle.setText("");
            }
        }
        // Text is left aligned and vertically centred only when there is neither an image nor an
        // audio source; with either one, for example audio only, it is centred.
        boolean noImage = TextUtils.isEmpty(data.getImageConetxt()) && TextUtils.isEmpty(data.getAudioContext());
        if (questionBodyTitle != null) {
            questionBodyTitle.setGravity(((Number) Utils.ifElse(noImage, Gravity.LEFT | Gravity.CENTER_VERTICAL, Gravity.CENTER)).intValue());
        }

        if (!TextUtils.isEmpty(data.getAudioContext())) {
            AudioItemModel audioItem = new AudioItemModel();
            audioItem.setIsLocal(false);
            audioItem.setAudioUrl(data.getAudioContext());
            // The audio is a remote, non-looping item built from the question's audio URL.
            audioItem.setLoop(false);

            if (questionBodyAudio != null) {
                questionBodyAudio.setAudioItem(audioItem);
            }

            if (questionBodyAudio != null) {
                questionBodyAudio.setVisibility(View.VISIBLE);
            }
        } else {
            if (questionBodyAudio != null) {
                questionBodyAudio.setVisibility(View.GONE);
            }
        }

        if (!TextUtils.isEmpty(data.getImageConetxt())) {
            if (questionBodyImage != null) {
                questionBodyImage.setVisibility(View.VISIBLE);
            }

            // The loader is called even if the image view reference is null; the default option
            // picture is shown while loading and when loading fails.
            ImageLoader.INSTANCE.display(data.getImageConetxt(),
                    questionBodyImage,
                    new ImageOptions2.Builder()
                            .showOnLoading(R.drawable.exercise_choice_option_pic_default)
                            .showOnFail(R.drawable.exercise_choice_option_pic_default)
                            .build()
            );
        } else {
            if (questionBodyImage != null) {
                questionBodyImage.setVisibility(View.GONE);
            }
        }
    }
}
