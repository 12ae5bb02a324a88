/*
 * Abstraction over a view that receives loaded images: it reports size, id, scale type and whether
 * the view has been collected. It accepts either a drawable or a bitmap, and both setters return a
 * boolean.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.ViewScaleType;

public interface ImageViewAware {
   int getHeight();

   int getWidth();

   int getId();

   View getWrappedView();

   ViewScaleType getScaleType();

   boolean isCollected();

   boolean setImageDrawable(Drawable drawable);

   boolean setImageBitmap(Bitmap bitmap);
}
