package app.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import kotlin.Metadata;

@Metadata(mv = {1, 1, 6}, bv = {1, 0, 1}, k = 1, d1 = "\0\u0019\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0*\u0001\0\b\n\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\u0010\u0010\u0003\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u0006H\u0016\u00a8\u0006\u0007", d2 = {"com/quavivik/hstask/lesson/card/LessonCardStartAnimHelper$startLessonCardViewSpreadBackAnim$1", "Landroid/animation/AnimatorListenerAdapter;", "(Landroid/view/View;)V", "onAnimationEnd", "", "animation", "Landroid/animation/Animator;", "hstask_release"})
public final class SpreadBackAnimListener extends AnimatorListenerAdapter {
    final android.view.View view;
    
    @java.lang.Override()
    public void onAnimationEnd(@org.jetbrains.annotations.NotNull()
    Animator animation) {
        super.onAnimationEnd(animation);
        // Hide and reset the view shortly after the animation has finished.
        view.postDelayed(new Runnable() {
            @Override
            public final void run() {
                view.setVisibility(View.INVISIBLE);
                view.setScaleX(1.0F);
                view.setScaleY(1.0F);
                view.setAlpha(1.0F);
            }
        }, 50L);
    }
    
    SpreadBackAnimListener(View view) {
        this.view = view;
    }
}
