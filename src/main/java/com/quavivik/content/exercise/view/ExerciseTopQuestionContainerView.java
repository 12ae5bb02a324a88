/*
 * Fills a question header from a QuestionItemsEntity: HTML-formatted body text, an optional audio
 * panel, and an optional image that opens a zoom screen when tapped. Each part is cleared or
 * hidden when its field is empty, so the same view can be reused for another question without
 * keeping the old content. The text gravity depends on whether the image and audio fields are both
 * empty.
 */
package com.quavivik.content.exercise.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.content.exercise.R;
import com.quavivik.content.exercise.model.ExerciseCmsData;
import com.quavivik.hjaudioplayer.service.AudioItemModel;
import com.quavivik.hsview.zoom.ZoomImageActivity;

import app.core.ColorUtilsKt;
import app.core.HtmlTextFormatter;
import app.core.ImageLoader5;
import app.core.ViewUtilsKt;

public final class ExerciseTopQuestionContainerView extends LinearLayout {
    private TextView questionBodyTitle;
    private ImageView questionBodyImage;
    private ExerciseAudioPanel questionBodyAudio;

    /**
     * Inflates the layout into this view and looks up the three child views once; every later use
     * checks them for null.
     */
    public ExerciseTopQuestionContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_exercise_top_question_container, (ViewGroup) this);
        this.questionBodyTitle = (TextView) ViewUtilsKt.findView(this, R.id.exercise_choice_question_body_text);
        this.questionBodyImage = (ImageView) ViewUtilsKt.findView(this, R.id.exercise_choice_question_body_image);
        this.questionBodyAudio = (ExerciseAudioPanel) ViewUtilsKt.findView(this, R.id.exercise_choice_question_body_audio);
    }

    public ExerciseTopQuestionContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public final void showQuestion(final ExerciseCmsData.QuestionItemsEntity data) {
        // A null entity leaves the view showing whatever it had before.
        if (data == null)
            return;
        if(!TextUtils.isEmpty(data.getQuestionBody())) {
            TextView textView = this.questionBodyTitle;
            if (textView != null) {
                textView.setText(new HtmlTextFormatter().format(data.getQuestionBody()));
            }
        }else {
            TextView textView = this.questionBodyTitle;
            if (textView != null) {
                // Cleared rather than skipped, so a reused view does not keep the previous
                // question's text.
                textView.setText("");
            }
        }

        // 没有图片和音频时文字左对齐，否则居中
        boolean centerMode = TextUtils.isEmpty(data.getImageConetxt()) && TextUtils.isEmpty(data.getAudioContext());
        TextView textView = this.questionBodyTitle;
        if (textView != null) {
            textView.setGravity(ColorUtilsKt.select(centerMode, 19, 17));
        }

        if (!TextUtils.isEmpty(data.getAudioContext())) {
            // A fresh remote item is built from the audio URL on each call and handed to the
            // panel, replacing the panel's current item.
            AudioItemModel audioItemModel = new AudioItemModel();
            audioItemModel.setLocal(false);
            audioItemModel.setUrl(data.getAudioContext());
            audioItemModel.setEnabled(false);
            ExerciseAudioPanel exerciseAudioPanel = this.questionBodyAudio;
            if (exerciseAudioPanel != null) {
                exerciseAudioPanel.setAudioItem(audioItemModel);
            }
            ExerciseAudioPanel exerciseAudioPanel2 = this.questionBodyAudio;
            if (exerciseAudioPanel2 != null) {
                exerciseAudioPanel2.setVisibility(VISIBLE);
            }
        } else {
            ExerciseAudioPanel exerciseAudioPanel = this.questionBodyAudio;
            if (exerciseAudioPanel != null) {
                exerciseAudioPanel.setVisibility(GONE);
            }
        }

        if (!TextUtils.isEmpty(data.getImageConetxt())) {
            ImageView imageView = this.questionBodyImage;
            if (imageView != null) {
                imageView.setVisibility(VISIBLE);
            }
            // The loader is called with the image view even when that view is null.
            ImageLoader5.INSTANCE.displayImage(data.getImageConetxt(), this.questionBodyImage);

            ImageView clickView = this.questionBodyImage;
            if (clickView != null) {
                // Each call sets a new listener, replacing the earlier one, so a tap always opens
                // the URL of the most recent entity shown.
                clickView.setOnClickListener((View.OnClickListener) new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        ImageView image = questionBodyImage;
                        // The context comes from the image view at tap time, together with the
                        // image URL taken from the captured entity.
                        ZoomImageActivity.start(image != null ? image.getContext() : null, data.getImageConetxt(),
                                false);
                    }
                });
            }
        } else {
            ImageView imageView = this.questionBodyImage;
            if (imageView != null) {
                // Hidden with GONE, which also removes it from the layout; the old click listener
                // is left in place.
                imageView.setVisibility(GONE);
            }
        }

    }



}
