/*
 * Draws a Picasso-loaded bitmap into an ImageView and fades it in over whatever drawable the view
 * showed before. setBitmap takes the view's current drawable as the placeholder and installs a new
 * instance. While the fade runs, draw paints the placeholder and then the bitmap at a rising
 * alpha; once it ends, both the placeholder and the animating flag are dropped. Alpha, color
 * filter and bounds changes are passed on to the placeholder so the two layers match. In debugging
 * mode a small corner triangle, colored by load source, is drawn on top.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

final class FadingBitmapDrawable extends BitmapDrawable {
  private static final float FADE_DURATION_MS = 200.f;
  private static final Paint DEBUG_PAINT = new Paint();

  static void setBitmap(ImageView target, Context context, Bitmap bitmap,
      Picasso.LoadedFrom loadedFrom, boolean noFade, boolean debugging) {
    Drawable placeholder = target.getDrawable();
    // A running animated placeholder is stopped so it stays on one frame beneath the fade.
    if (placeholder instanceof AnimationDrawable) {
      ((AnimationDrawable) placeholder).stop();
    }
    Drawable drawable = new FadingBitmapDrawable(context, bitmap, placeholder, loadedFrom, noFade,
        debugging);
    target.setImageDrawable(drawable);
  }

  static void setImageResourceOrDrawable(ImageView target, int resId, Drawable drawable) {
    // A resId of 0 means no resource, so the given drawable is used instead.
    if (resId != 0) {
      target.setImageResource(resId);
    } else {
      target.setImageDrawable(drawable);
    }
    // Starts the drawable if it is animated; setBitmap stops it again when the real bitmap
    // arrives.
    if (target.getDrawable() instanceof AnimationDrawable) {
      ((AnimationDrawable)target.getDrawable()).start();
    }
  }

  private final boolean debugging;
  private final float density;
  private final Picasso.LoadedFrom loadedFrom;
  Drawable placeholder;

  long startTimeMillis;
  boolean animating;
  /**
   * Full opacity that the bitmap is restored to after each partial fade frame; the setAlpha
   * override does not change this field.
   */
  int alpha = 0xFF;

  FadingBitmapDrawable(Context context, Bitmap bitmap, Drawable placeholder,
      Picasso.LoadedFrom loadedFrom, boolean noFade, boolean debugging) {
    super(context.getResources(), bitmap);
    this.debugging = debugging;
    density = context.getResources().getDisplayMetrics().density;
    this.loadedFrom = loadedFrom;

    // Bitmaps not served from memory fade in over the previous drawable.
    boolean fade = loadedFrom != Picasso.LoadedFrom.MEMORY && !noFade;
    // Without a fade, placeholder stays null and animating stays false, so draw paints only the
    // bitmap.
    if (fade) {
      this.placeholder = placeholder;
      animating = true;
      startTimeMillis = SystemClock.uptimeMillis();
    }
  }

  @Override public void draw(Canvas canvas) {
    if (!animating) {
      super.draw(canvas);
    } else {
      // Fraction of the 200 ms fade that has passed; for example, 100 ms elapsed gives 0.5.
      float normalized = (SystemClock.uptimeMillis() - startTimeMillis) / FADE_DURATION_MS;
      // Once the fraction reaches 1 the fade is over, and the placeholder is released so later
      // frames draw only the bitmap.
      if (normalized >= 1f) {
        animating = false;
        placeholder = null;
        super.draw(canvas);
      } else {
        if (placeholder != null) {
          placeholder.draw(canvas);
        }

        // Draw the bitmap at the alpha reached so far, then restore the full alpha.
        int partialAlpha = (int)(alpha * normalized);
        // At 0.5 the bitmap is drawn at (int)(255 * 0.5) = 127; the overridden setAlpha also
        // passes this value to the placeholder, which has already been drawn for this frame.
        setAlpha(partialAlpha);
        super.draw(canvas);
        setAlpha(alpha);

        // Only on API 10 and below does draw itself request the next frame.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
          invalidateSelf();
        }
      }
    }

    if (debugging) {
      drawDebugIndicator(canvas);
    }
  }

  /**
   * Keeps the placeholder at the same alpha as the bitmap for as long as the placeholder is held.
   */
  @Override public void setAlpha(int alpha) {
    if (placeholder != null) {
      placeholder.setAlpha(alpha);
    }
    super.setAlpha(alpha);
  }

  @Override public void setColorFilter(ColorFilter cf) {
    if (placeholder != null) {
      placeholder.setColorFilter(cf);
    }
    super.setColorFilter(cf);
  }

  @Override protected void onBoundsChange(Rect bounds) {
    if (placeholder != null) {
      placeholder.setBounds(bounds);
    }
    super.onBoundsChange(bounds);
  }

  /** The colors Picasso marks its sources with (its own are not public): memory, disk, network. */
  private static final int[] DEBUG_COLORS = {Color.GREEN, Color.BLUE, Color.RED};

  private void drawDebugIndicator(Canvas canvas) {
    DEBUG_PAINT.setColor(0xFFFFFFFF);
    // A white triangle 16 dp on a side is drawn first and a colored 15 dp one over it, which
    // leaves a thin white edge along the diagonal; at density 2 these are 32 px and 30 px.
    canvas.drawPath(createTriangle(new Point(0, 0), (int) (16 * density)), DEBUG_PAINT);

    // Indexed by the LoadedFrom ordinal, so the enum's order must match the three colors.
    DEBUG_PAINT.setColor(DEBUG_COLORS[loadedFrom.ordinal()]);
    canvas.drawPath(createTriangle(new Point(0, 0), (int) (15 * density)), DEBUG_PAINT);
  }

  /**
   * Builds a right triangle with its corner at origin and legs of the given length along +x and
   * +y; the path is left open, and filling it draws it as a closed shape.
   */
  private static Path createTriangle(Point origin, int length) {
    Point p1 = new Point(origin.x + length, origin.y);
    Point p2 = new Point(origin.x, origin.y + length);

    Path path = new Path();
    path.moveTo(origin.x, origin.y);
    path.lineTo(p1.x, p1.y);
    path.lineTo(p2.x, p2.y);

    return path;
  }
}
