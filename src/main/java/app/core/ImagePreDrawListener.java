/*
 * Defers an image request until its ImageView has a size. It registers itself as a pre-draw
 * listener and waits until the view is measured with positive width and height. It then
 * unregisters and sends the builder's request, resized to exactly those dimensions, into the view.
 * The view is held weakly, so this listener does not keep it alive; cancel drops the callback and
 * unhooks the listener.
 */
package app.core;

import android.view.ViewTreeObserver;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public class ImagePreDrawListener implements ViewTreeObserver.OnPreDrawListener
{
    final PicassoBuilder builder;
    final WeakReference<ImageView> viewRef;
    StateListener callback;

    ImagePreDrawListener(final PicassoBuilder builder, final ImageView view) {
        this(builder, view, null);
    }
    
    ImagePreDrawListener(final PicassoBuilder builder, final ImageView view, final StateListener stateListener) {
        this.builder = builder;
        this.viewRef = new WeakReference<ImageView>(view);
        this.callback = stateListener;
        view.getViewTreeObserver().addOnPreDrawListener(this);
    }
    
    public void cancel() {
        this.callback = null;
        final ImageView imageView = this.viewRef.get();
        if (imageView == null) {
            return;
        }
        final ViewTreeObserver viewTreeObserver = imageView.getViewTreeObserver();
        if (!viewTreeObserver.isAlive()) {
            return;
        }
        viewTreeObserver.removeOnPreDrawListener(this);
    }
    
    /**
     * Always returns true so drawing is never blocked; for example, a view measured 0 by 300 keeps
     * the listener attached until a later frame.
     */
    public boolean onPreDraw() {
        final ImageView imageView = this.viewRef.get();
        if (imageView == null) {
            return true;
        }
        final ViewTreeObserver viewTreeObserver = imageView.getViewTreeObserver();
        if (!viewTreeObserver.isAlive()) {
            return true;
        }
        final int measuredWidth = imageView.getMeasuredWidth();
        final int measuredHeight = imageView.getMeasuredHeight();
        if (measuredWidth <= 0 || measuredHeight <= 0) {
            return true;
        }
        viewTreeObserver.removeOnPreDrawListener(this);
        this.builder.unfit().resize(measuredWidth, measuredHeight).into(imageView, this.callback);
        return true;
    }
}
