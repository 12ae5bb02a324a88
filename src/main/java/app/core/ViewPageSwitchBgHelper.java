package app.core;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

import com.badoo.mobile.util.WeakHandler;
import com.quavivik.hstask.R;

import kotlin.Metadata;

@Metadata(mv = {1, 1, 6}, bv = {1, 0, 1}, k = 1, d1 = {"\u0000B\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\b\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\u000b\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0004\u0018\u0000 \u001b2\u00020\u0001:\u0001\u001bB\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004J\u0010\u0010\u0015\u001a\u00020\u00162\u0006\u0010\u0017\u001a\u00020\u0018H\u0002J\u0006\u0010\u0019\u001a\u00020\u0016J\u000e\u0010\u001a\u001a\u00020\u00162\u0006\u0010\u0017\u001a\u00020\u0018R\u000e\u0010\u0005\u001a\u00020\u0006X\u0082\u000e\u00a2\u0006\u0002\n\u0000R\u0010\u0010\u0007\u001a\u0004\u0018\u00010\bX\u0082\u000e\u00a2\u0006\u0002\n\u0000R\u0011\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\b\n\u0000\u001a\u0004\b\t\u0010\nR\u000e\u0010\u000b\u001a\u00020\fX\u0082\u000e\u00a2\u0006\u0002\n\u0000R\u001a\u0010\r\u001a\u00020\u000eX\u0086.\u00a2\u0006\u000e\n\u0000\u001a\u0004\b\u000f\u0010\u0010\"\u0004\b\u0011\u0010\u0012R\u000e\u0010\u0013\u001a\u00020\u0014X\u0082\u0004\u00a2\u0006\u0002\n\u0000\u00a8\u0006\u001c"}, d2 = {"Lcom/quavivik/hstask/lesson/card/ViewPageSwitchBgHelper;", "", "imageView", "Landroid/widget/ImageView;", "(Landroid/widget/ImageView;)V", "backDrawableLayerId", "", "excuteRunnable", "Ljava/lang/Runnable;", "getImageView", "()Landroid/widget/ImageView;", "isPrepared", "", "transitionDrawable", "Landroid/graphics/drawable/TransitionDrawable;", "getTransitionDrawable", "()Landroid/graphics/drawable/TransitionDrawable;", "setTransitionDrawable", "(Landroid/graphics/drawable/TransitionDrawable;)V", "weakHandler", "Lcom/badoo/mobile/util/WeakHandler;", "excuteSwtichBgImageAnim", "", "loadedImage", "Landroid/graphics/Bitmap;", "initTransitionDrawable", "switchBgImageAnim", "Companion", "hstask_release"})
public final class ViewPageSwitchBgHelper {
    private final android.widget.ImageView imageView;
    private int backDrawableLayerId;
    @org.jetbrains.annotations.NotNull()
    public android.graphics.drawable.TransitionDrawable transitionDrawable;
    private final com.badoo.mobile.util.WeakHandler weakHandler;
    private java.lang.Runnable excuteRunnable;
    private boolean isPrepared;
    private static final int LAYER_FIRST = 0;
    private static int LAYER_SECOND = 1;
    private static int duration = 1000;
    private static long delay = 500L;
    @org.jetbrains.annotations.NotNull()
    public static final Companion Companion = new Companion();
    
    @org.jetbrains.annotations.NotNull()
    public final android.widget.ImageView getImageView() {
        return imageView;
    }
    
    @org.jetbrains.annotations.NotNull()
    public final android.graphics.drawable.TransitionDrawable getTransitionDrawable() {
        return transitionDrawable;
    }
    
    public final void setTransitionDrawable(@org.jetbrains.annotations.NotNull()
    android.graphics.drawable.TransitionDrawable transitionDrawable) {
        this.transitionDrawable = transitionDrawable;
    }
    
    public final void initTransitionDrawable() {
        Drawable drawable = imageView.getDrawable();
        Drawable firstLayer = drawable == null
                ? new ColorDrawable(ContextCompat.getColor(imageView.getContext(), R.color.hint_text_color)) : drawable;
        transitionDrawable = new TransitionDrawable(new Drawable[]{firstLayer, new ColorDrawable()});
        imageView.setImageDrawable(transitionDrawable);
        transitionDrawable.setId(0, Companion.getLAYER_FIRST());
        transitionDrawable.setId(1, Companion.getLAYER_SECOND());
    }
    
    public final void switchBgImageAnim(@org.jetbrains.annotations.NotNull()
    final android.graphics.Bitmap loadedImage) {
        // Drop a switch that is still pending so only the latest image is shown
        if (isPrepared) {
            weakHandler.removeCallbacks(excuteRunnable);
            LogUtils.d("weakHandler.removeCallbacks");
        }
        isPrepared = true;
        excuteRunnable = new Runnable() {
            @Override
            public final void run() {
                excuteSwtichBgImageAnim(loadedImage);
            }
        };
        weakHandler.postDelayed(excuteRunnable, Companion.getDelay());
    }
    
    private final void excuteSwtichBgImageAnim(android.graphics.Bitmap loadedImage) {
        isPrepared = false;
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) {
            drawable = new ColorDrawable(ContextCompat.getColor(imageView.getContext(), R.color.hint_text_color));
        }
        if (drawable instanceof TransitionDrawable) {
            transitionDrawable = (TransitionDrawable) drawable;
            transitionDrawable.setDrawableByLayerId(backDrawableLayerId, new BitmapDrawable(loadedImage));
            // The layer just filled becomes visible; the other one takes the next image
            backDrawableLayerId = ((Number) ColorUtilsKt.select(backDrawableLayerId == Companion.getLAYER_FIRST(),
                    Companion.getLAYER_SECOND(), Companion.getLAYER_FIRST())).intValue();
            if (backDrawableLayerId == Companion.getLAYER_FIRST()) {
                transitionDrawable.startTransition(Companion.getDuration());
            } else {
                transitionDrawable.reverseTransition(Companion.getDuration());
            }
        } else {
            initTransitionDrawable();
            excuteSwtichBgImageAnim(loadedImage);
        }
    }
    
    public ViewPageSwitchBgHelper(@org.jetbrains.annotations.NotNull()
    android.widget.ImageView imageView) {
        super();
        this.imageView = imageView;
        backDrawableLayerId = Companion.getLAYER_SECOND();
        initTransitionDrawable();
        weakHandler = new WeakHandler();
    }
    
    @kotlin.Metadata(mv = {1, 1, 6}, bv = {1, 0, 1}, k = 1, d1 = {"\u0000\u001c\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0002\b\u0002\n\u0002\u0010\b\n\u0002\b\u0005\n\u0002\u0010\t\n\u0002\b\u0005\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u0014\u0010\u0003\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\u0000\u001a\u0004\b\u0005\u0010\u0006R\u0014\u0010\u0007\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\u0000\u001a\u0004\b\b\u0010\u0006R\u0014\u0010\t\u001a\u00020\nX\u0086D\u00a2\u0006\b\n\u0000\u001a\u0004\b\u000b\u0010\fR\u0014\u0010\r\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\u0000\u001a\u0004\b\u000e\u0010\u0006\u00a8\u0006\u000f"}, d2 = {"Lcom/quavivik/hstask/lesson/card/ViewPageSwitchBgHelper$Companion;", "", "()V", "LAYER_FIRST", "", "getLAYER_FIRST", "()I", "LAYER_SECOND", "getLAYER_SECOND", "delay", "", "getDelay", "()J", "duration", "getDuration", "hstask_release"})
    public static final class Companion {
        
        public final int getLAYER_FIRST() {
            return LAYER_FIRST;
        }
        
        public final int getLAYER_SECOND() {
            return LAYER_SECOND;
        }
        
        public final int getDuration() {
            return duration;
        }
        
        public final long getDelay() {
            return delay;
        }
        
        private Companion() {
            super();
        }
    }
}
