/*
 * Adapts an ImageView, held through the viewRef reference from ImageAwareBase, as an image target.
 * When the base class reports no positive width or height, it falls back to the ImageView's
 * private mMaxWidth or mMaxHeight, read by reflection. The scale type comes from the live view
 * while one is still referenced. Drawables and bitmaps go straight to the ImageView, and animation
 * drawables are started after being set.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.utils.L;

import java.lang.reflect.Field;

public class ImageViewTarget extends ImageAwareBase {
   @Override
   public View getWrappedView() {
      return getImageView();
   }

   public ImageViewTarget(ImageView imageView) {
      super(imageView);
   }

   public ImageViewTarget(ImageView imageView, boolean flag) {
      super(imageView, flag);
   }

   @Override
   public int getWidth() {
      int width = super.getWidth();
      ImageView imageView;
      // The fallback applies only when the base width is 0 or negative and the view still exists.
      // If the reflective read gives nothing usable, the width becomes 0, so the caller still sees
      // a non-positive width.
      if (width <= 0 && (imageView = (ImageView)this.viewRef.get()) != null) {
         width = readIntField(imageView, "mMaxWidth");
      }

      return width;
   }

   @Override
   public int getHeight() {
      int height = super.getHeight();
      ImageView imageView;
      if (height <= 0 && (imageView = (ImageView)this.viewRef.get()) != null) {
         height = readIntField(imageView, "mMaxHeight");
      }

      return height;
   }

   @Override
   public ViewScaleType getScaleType() {
      ViewScaleType scaleType;
      ImageView imageView;
      // If the referenced view is gone, the base class decides the scale type instead.
      if ((imageView = (ImageView)this.viewRef.get()) != null) {
         scaleType = ViewScaleType.fromImageView(imageView);
      } else {
         scaleType = super.getScaleType();
      }

      return scaleType;
   }

   public ImageView getImageView() {
      return (ImageView)super.getWrappedView();
   }

   @Override
   protected void setDrawable(Drawable drawable, View view) {
      ((ImageView) view).setImageDrawable(drawable);
      // An AnimationDrawable does not run on its own; start() is called once it is attached so its
      // frames play in the view.
      if (drawable instanceof AnimationDrawable) {
         ((AnimationDrawable) drawable).start();
      }
   }

   @Override
   protected void setBitmap(Bitmap bitmap, View view) {
      ((ImageView)view).setImageBitmap(bitmap);
   }

   // Reads a private int field of ImageView by reflection; 0 when unset or unreadable.
   private static int readIntField(Object obj, String fieldName) {
      int result = 0;

      try {
         Field field;
         (field = ImageView.class.getDeclaredField(fieldName)).setAccessible(true);
         int fieldValue;
         // Values of 0 or below and Integer.MAX_VALUE are rejected and leave the result at 0. For
         // example, an unlimited max width stored as Integer.MAX_VALUE yields 0 rather than a huge
         // target size.
         if ((fieldValue = ((Integer)field.get(obj)).intValue()) > 0 && fieldValue < Integer.MAX_VALUE) {
            result = fieldValue;
         }
      } catch (Exception e) {
         // Any failure, including a field name that does not exist, is logged, and the method
         // returns 0.
         L.e(e);
      }

      return result;
   }
}
