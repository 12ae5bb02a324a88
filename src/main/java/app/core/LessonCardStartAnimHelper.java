package app.core;

import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import kotlin.Metadata;

@Metadata(mv = {1, 1, 6}, bv = {1, 0, 1}, k = 1, d1 = "\0(\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\b\u0007\b\u00c6\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u001c\u0010\u0003\u001a\u00020\u00042\b\u0010\u0005\u001a\u0004\u0018\u00010\u00062\n\b\u0002\u0010\u0007\u001a\u0004\u0018\u00010\bJ&\u0010\t\u001a\u00020\u00042\b\u0010\n\u001a\u0004\u0018\u00010\u00062\b\u0010\u000b\u001a\u0004\u0018\u00010\u00062\n\b\u0002\u0010\u0007\u001a\u0004\u0018\u00010\bJ4\u0010\f\u001a\u00020\u00042\b\u0010\n\u001a\u0004\u0018\u00010\u00062\b\u0010\u000b\u001a\u0004\u0018\u00010\u00062\f\u0010\r\u001a\b\u0012\u0004\u0012\u00020\u00040\u000e2\n\b\u0002\u0010\u0007\u001a\u0004\u0018\u00010\bJ\u001a\u0010\u000f\u001a\u00020\u00042\b\u0010\n\u001a\u0004\u0018\u00010\u00062\b\u0010\u000b\u001a\u0004\u0018\u00010\u0006J\u000e\u0010\u0010\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u0006J\u000e\u0010\u0011\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u0006J\u0010\u0010\u0012\u001a\u00020\u00042\b\u0010\u0005\u001a\u0004\u0018\u00010\u0006J$\u0010\u0013\u001a\u00020\u00042\b\u0010\u0005\u001a\u0004\u0018\u00010\u00062\u0006\u0010\u0014\u001a\u00020\u00062\n\b\u0002\u0010\u0007\u001a\u0004\u0018\u00010\b\u00a8\u0006\u0015", d2 = {"Lcom/quavivik/hstask/lesson/card/LessonCardStartAnimHelper;", "", "()V", "startExerciseChoiceAnim", "", "view", "Landroid/view/View;", "animListener", "Landroid/animation/AnimatorListenerAdapter;", "startExerciseSpokenAnim", "audioView", "answerTextView", "startExerciseSpokenAnimByTrain", "iconChangeCallback", "Lkotlin/Function0;", "startExerciseSpokenResetAnim", "startLessonBottomBarHide", "startLessonBottomBarShow", "startLessonCardViewSpreadBackAnim", "startLessonCardViewSpreadOutAnim", "sourceView", "hstask_release"})
public final class LessonCardStartAnimHelper {
    public static final app.core.LessonCardStartAnimHelper INSTANCE = new LessonCardStartAnimHelper();

    // Default-argument bridge: bit 4 of the mask means the listener was omitted.
    public static void startLessonCardViewSpreadOutAnim$default(LessonCardStartAnimHelper helper, View view,
            View sourceView, AnimatorListenerAdapter animListener, int mask, Object marker) {
        helper.startLessonCardViewSpreadOutAnim(view, sourceView, (mask & 4) != 0 ? null : animListener);
    }
    
    public final void startLessonCardViewSpreadOutAnim(@org.jetbrains.annotations.Nullable()
    android.view.View view, @org.jetbrains.annotations.NotNull()
    android.view.View sourceView, @org.jetbrains.annotations.Nullable()
    android.animation.AnimatorListenerAdapter animListener) {
        if (view == null) {
            return;
        }
        view.setVisibility(View.VISIBLE);
        ViewPositionHelper.alignWith(view, sourceView);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.0F, 15.0F);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.0F, 15.0F);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 1.0F, 1.0F);
        AnimatorSet set = new AnimatorSet();
        set.play(scaleX).with(scaleY).with(alpha);
        set.setInterpolator(new DecelerateInterpolator());
        set.setDuration(300L);
        if (animListener != null) {
            set.addListener(animListener);
        }
        set.start();
    }
    
    public final void startLessonCardViewSpreadBackAnim(@org.jetbrains.annotations.Nullable()
    android.view.View view) {
        if (view == null) {
            return;
        }
        view.setVisibility(View.VISIBLE);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 10.0F, 1.0F);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 10.0F, 1.0F);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 1.0F, 1.0F);
        AnimatorSet set = new AnimatorSet();
        set.play(scaleX).with(scaleY).with(alpha);
        set.setInterpolator(new DecelerateInterpolator());
        set.setDuration(400L);
        set.start();
        set.addListener(new SpreadBackAnimListener(view));
    }
    
    public final void startLessonBottomBarHide(@org.jetbrains.annotations.NotNull()
    android.view.View view) {
        view.animate().translationY(view.getHeight()).setDuration(200L).start();
    }
    
    public final void startLessonBottomBarShow(@org.jetbrains.annotations.NotNull()
    android.view.View view) {
        view.setVisibility(View.VISIBLE);
        view.animate().translationY(0.0F).setDuration(200L).start();
    }

    // Default-argument bridge: bit 2 of the mask means the listener was omitted.
    public static void startExerciseChoiceAnim$default(LessonCardStartAnimHelper helper, View view,
            AnimatorListenerAdapter animListener, int mask, Object marker) {
        helper.startExerciseChoiceAnim(view, (mask & 2) != 0 ? null : animListener);
    }
    
    public final void startExerciseChoiceAnim(@org.jetbrains.annotations.Nullable()
    android.view.View view, @org.jetbrains.annotations.Nullable()
    android.animation.AnimatorListenerAdapter animListener) {
        ChoiceAnimHelper.INSTANCE.startChoiceAnim(view, animListener);
    }

    // Default-argument bridge: bit 4 of the mask means the listener was omitted.
    public static void startExerciseSpokenAnim$default(LessonCardStartAnimHelper helper, View audioView,
            View answerTextView, AnimatorListenerAdapter animListener, int mask, Object marker) {
        helper.startExerciseSpokenAnim(audioView, answerTextView, (mask & 4) != 0 ? null : animListener);
    }
    
    public final void startExerciseSpokenAnim(@org.jetbrains.annotations.Nullable()
    android.view.View audioView, @org.jetbrains.annotations.Nullable()
    android.view.View answerTextView, @org.jetbrains.annotations.Nullable()
    android.animation.AnimatorListenerAdapter animListener) {
        if (audioView != null && answerTextView != null) {
            float scale = 56.0F / 84.0F;
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(audioView, "scaleX", 1.0F, 0.6666667F);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(audioView, "scaleY", 1.0F, 0.6666667F);
            Context context = audioView.getContext();
            float halfOffset = -28.0F / 2.0F;
            ObjectAnimator audioTranslation = ObjectAnimator.ofFloat(audioView, "translationY",
                    0.0F, DisplayUtils.dpToPx(context, 26.0F) - audioView.getTop());
            ObjectAnimator answerTranslation = ObjectAnimator.ofFloat(answerTextView, "translationY",
                    0.0F, DisplayUtils.dpToPx(audioView.getContext(), 12.0F) - audioView.getTop());
            AnimatorSet set = new AnimatorSet();
            set.play(scaleX).with(scaleY).with(audioTranslation).with(answerTranslation);
            set.setInterpolator(new DecelerateInterpolator());
            set.setDuration(400L);
            if (animListener != null) {
                set.addListener(animListener);
            }
            set.start();
        }
    }
    
    public final void startExerciseSpokenResetAnim(@org.jetbrains.annotations.Nullable()
    android.view.View audioView, @org.jetbrains.annotations.Nullable()
    android.view.View answerTextView) {
        if (audioView != null && answerTextView != null) {
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(audioView, "scaleX", 1.0F);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(audioView, "scaleY", 1.0F);
            ObjectAnimator audioTranslation = ObjectAnimator.ofFloat(audioView, "translationY",
                    0.0F);
            ObjectAnimator answerTranslation = ObjectAnimator.ofFloat(answerTextView, "translationY",
                    0.0F);
            AnimatorSet set = new AnimatorSet();
            set.play(scaleX).with(scaleY).with(audioTranslation).with(answerTranslation);
            set.setInterpolator(new DecelerateInterpolator());
            set.setDuration(400L);
            set.start();
        }
    }

    // Default-argument bridge: bit 8 of the mask means the listener was omitted.
    public static void startExerciseSpokenAnimByTrain$default(LessonCardStartAnimHelper helper, View audioView,
            View answerTextView, kotlin.jvm.functions.Function0<kotlin.Unit> iconChangeCallback,
            AnimatorListenerAdapter animListener, int mask, Object marker) {
        helper.startExerciseSpokenAnimByTrain(audioView, answerTextView, iconChangeCallback,
                (mask & 8) != 0 ? null : animListener);
    }
    
    public final void startExerciseSpokenAnimByTrain(@org.jetbrains.annotations.Nullable()
    android.view.View audioView, @org.jetbrains.annotations.Nullable()
    android.view.View answerTextView, @org.jetbrains.annotations.NotNull()
    kotlin.jvm.functions.Function0<kotlin.Unit> iconChangeCallback, @org.jetbrains.annotations.Nullable()
    android.animation.AnimatorListenerAdapter animListener) {
        if (audioView != null && answerTextView != null) {
            float audioScale = audioView.getScaleX();
            float answerScale = answerTextView.getScaleX();
            float translationY = answerTextView.getTranslationY();
            ObjectAnimator audioScaleX = ObjectAnimator.ofFloat(audioView, "scaleX", audioScale, 0.0F, audioScale);
            ObjectAnimator audioScaleY = ObjectAnimator.ofFloat(audioView, "scaleY", audioScale, 0.0F, audioScale);
            ObjectAnimator answerScaleX = ObjectAnimator.ofFloat(answerTextView, "scaleX", answerScale, 0.0F,
                    answerScale);
            ObjectAnimator answerScaleY = ObjectAnimator.ofFloat(answerTextView, "scaleY", answerScale, 0.0F,
                    answerScale);
            float[] translationValues = new float[3];
            translationValues[0] = translationY;
            float halfOffset = -56.0F / 2.0F;
            translationValues[1] = -28.0F + translationY;
            translationValues[2] = translationY;
            ObjectAnimator answerTranslation = ObjectAnimator.ofFloat(answerTextView, "translationY",
                    translationValues);
            AnimatorSet set = new AnimatorSet();
            set.play(audioScaleX).with(audioScaleY).with(answerScaleX).with(answerScaleY).with(answerTranslation);
            set.setInterpolator(new DecelerateInterpolator());
            set.setDuration(400L);
            if (animListener != null) {
                set.addListener(animListener);
            }
            set.start();
            // Swap the icon halfway, while both views are scaled down.
            audioView.postDelayed(new IconChangeRunnable(iconChangeCallback), set.getDuration() / 2L);
        }
    }
    
    private LessonCardStartAnimHelper() {
        super();
    }
}
