/*
 * Emulates per-view transform properties (alpha, pivot, rotation, scale, translation, x/y and
 * scroll) by attaching a zero-duration, fill-after Animation to the view. Its applyTransformation
 * applies the stored alpha and a matrix built from the stored fields. getInstance keeps one
 * instance per view in a weak map and builds a new one when the view's current animation is no
 * longer that instance. Each transform setter records the view's transformed bounds before
 * changing its field, then invalidates the parent over the union of the old and new bounds, so
 * both the vacated and the newly covered areas redraw. The view is held only weakly, and once it
 * is collected the getters return 0 and the setters only update the stored fields.
 */
package app.core;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public final class ViewTransformAnimation extends Animation {

  /**
   * Build.VERSION.SDK is the API level as a string; for example "10" gives true and "11" gives
   * false.
   */
  public final static boolean isLegacySdk = (Integer.valueOf(Build.VERSION.SDK).intValue() < 11);
  /**
   * Weak keys let an entry disappear together with its view, so the map does not keep views alive.
   */
  private final static WeakHashMap<View, ViewTransformAnimation> instances = new WeakHashMap<View, ViewTransformAnimation>();

  private final WeakReference<View> viewRef;
  private final Camera camera = new Camera();

  private float alpha = 1f;
  private boolean usePivot;
  private float pivotX;
  private float pivotY;
  private float rotationX;
  private float rotationY;
  private float rotationZ;
  private float scaleX = 1f;
  private float scaleY = 1f;
  private float translationX;
  private float translationY;

  private final RectF previousBounds = new RectF();
  private final RectF currentBounds = new RectF();
  private final Matrix tempMatrix = new Matrix();

  public static ViewTransformAnimation getInstance(View view) {
    ViewTransformAnimation result = instances.get(view);
    // A cached instance is dropped once the view's animation was cleared or replaced. The new
    // instance starts from default values (alpha 1, scale 1, no rotation or translation).
    if (result == null || result != view.getAnimation()) {
      result = new ViewTransformAnimation(view);
      instances.put(view, result);
    }
    return result;
  }

  private ViewTransformAnimation(View view) {
    // Zero duration with fillAfter keeps the transformation applied after the animation ends, so
    // stored values stay in effect on every later draw.
    setDuration(0);
    setFillAfter(true);
    view.setAnimation(this);
    this.viewRef = new WeakReference<View>(view);
  }

  public float getAlpha() {
    return alpha;
  }

  public void setAlpha(float alpha) {
    if (this.alpha != alpha) {
      this.alpha = alpha;
      final View view = viewRef.get();
      // Alpha leaves the bounds unchanged, so only the view itself is invalidated, not the parent
      // region.
      if (view != null) view.invalidate();
    }
  }

  public float getPivotX() {
    return pivotX;
  }

  public void setPivotX(float pivotX) {
    // The first call proceeds even if the value equals the default 0, because until then the pivot
    // is the view's centre. Once usePivot is set, the other axis also stops using the centre, so
    // setting only pivotX makes the Y pivot 0 instead of height/2.
    if (!usePivot || this.pivotX != pivotX) {
      snapshotBounds();
      this.usePivot = true;
      this.pivotX = pivotX;
      invalidateParent();
    }
  }

  public float getPivotY() {
    return pivotY;
  }

  public void setPivotY(float pivotY) {
    // Same rule as setPivotX: the first call switches both axes to explicit pivots.
    if (!usePivot || this.pivotY != pivotY) {
      snapshotBounds();
      this.usePivot = true;
      this.pivotY = pivotY;
      invalidateParent();
    }
  }

  public float getRotationZ() {
    return rotationZ;
  }

  public void setRotationZ(float rotationZ) {
    if (this.rotationZ != rotationZ) {
      snapshotBounds();
      this.rotationZ = rotationZ;
      invalidateParent();
    }
  }

  public float getRotationX() {
    return rotationX;
  }

  public void setRotationX(float rotationX) {
    if (this.rotationX != rotationX) {
      snapshotBounds();
      this.rotationX = rotationX;
      invalidateParent();
    }
  }

  public float getRotationY() {
    return rotationY;
  }

  public void setRotationY(float rotationY) {
    if (this.rotationY != rotationY) {
      snapshotBounds();
      this.rotationY = rotationY;
      invalidateParent();
    }
  }

  public float getScaleX() {
    return scaleX;
  }

  public void setScaleX(float scaleX) {
    if (this.scaleX != scaleX) {
      snapshotBounds();
      this.scaleX = scaleX;
      invalidateParent();
    }
  }

  public float getScaleY() {
    return scaleY;
  }

  public void setScaleY(float scaleY) {
    if (this.scaleY != scaleY) {
      snapshotBounds();
      this.scaleY = scaleY;
      invalidateParent();
    }
  }

  public int getScrollX() {
    final View view = viewRef.get();
    if (view == null) return 0;
    return view.getScrollX();
  }

  public void setScrollX(int scrollX) {
    final View view = viewRef.get();
    // Scrolling goes straight to the view and is not part of the matrix, so it needs no bounds
    // snapshot.
    if (view != null) view.scrollTo(scrollX, view.getScrollY());
  }

  public int getScrollY() {
    final View view = viewRef.get();
    if (view == null) return 0;
    return view.getScrollY();
  }

  public void setScrollY(int scrollY) {
    final View view = viewRef.get();
    if (view != null) view.scrollTo(view.getScrollX(), scrollY);
  }

  public float getTranslationX() {
    return translationX;
  }

  public void setTranslationX(float translationX) {
    if (this.translationX != translationX) {
      snapshotBounds();
      this.translationX = translationX;
      invalidateParent();
    }
  }

  public float getTranslationY() {
    return translationY;
  }

  public void setTranslationY(float translationY) {
    if (this.translationY != translationY) {
      snapshotBounds();
      this.translationY = translationY;
      invalidateParent();
    }
  }

  public float getX() {
    final View view = viewRef.get();
    if (view == null) return 0;
    // The visual x is the layout left plus the translation; for example, left 100 with
    // translationX 30 gives 130.
    return view.getLeft() + translationX;
  }

  public void setX(float x) {
    final View view = viewRef.get();
    // The absolute x is turned into a translation; for example, left 100 and x 150 give
    // translationX 50.
    if (view != null) setTranslationX(x - view.getLeft());
  }

  public float getY() {
    final View view = viewRef.get();
    if (view == null) return 0;
    return view.getTop() + translationY;
  }

  public void setY(float y) {
    final View view = viewRef.get();
    if (view != null) setTranslationY(y - view.getTop());
  }

  /**
   * Must run before a field changes so that previousBounds holds the area the view covered before
   * the change.
   */
  private void snapshotBounds() {
    final View view = viewRef.get();
    if (view != null) {
      computeBounds(previousBounds, view);
    }
  }

  private void invalidateParent() {
    final View view = viewRef.get();
    if (view == null || view.getParent() == null) return;

    // Reuses the currentBounds field so no RectF is allocated on each setter call.
    final RectF dirty = currentBounds;
    computeBounds(dirty, view);

    // Merging in the earlier snapshot makes the parent repaint both where the view was and where
    // it now is.
    dirty.union(previousBounds);

    ((View) view.getParent()).invalidate(
        (int) Math.floor(dirty.left),
        (int) Math.floor(dirty.top),
        (int) Math.ceil(dirty.right),
        (int) Math.ceil(dirty.bottom)
    );
  }

  private void computeBounds(RectF bounds, View view) {
    // Starts from the view's local rectangle, maps it through the current matrix, then shifts it
    // by left and top into the parent's coordinates.
    bounds.set(0, 0, view.getWidth(), view.getHeight());

    final Matrix matrix = this.tempMatrix;
    matrix.reset();
    buildMatrix(matrix, view);
    matrix.mapRect(bounds);
    bounds.offset(view.getLeft(), view.getTop());

    // Straighten out coordinates
    if (bounds.right < bounds.left) {
      float f = bounds.right;
      bounds.right = bounds.left;
      bounds.left = f;
    }
    if (bounds.bottom < bounds.top) {
      float f = bounds.top;
      bounds.top = bounds.bottom;
      bounds.bottom = f;
    }
  }

  private void buildMatrix(Matrix matrix, View view) {
    final float width = view.getWidth();
    final float height = view.getHeight();

    // Without an explicit pivot, the centre is used; for example, width 200 gives pivotX 100.
    final float pivotX = usePivot ? this.pivotX : width / 2;
    final float pivotY = usePivot ? this.pivotY : height / 2;

    final float rotationX = this.rotationX;
    final float rotationY = this.rotationY;
    final float rotationZ = this.rotationZ;

    if (rotationX != 0 || rotationY != 0 || rotationZ != 0) {
      final Camera camera = this.camera;
      // save and restore keep the shared Camera's state from carrying over between calls.
      camera.save();
      camera.rotateX(rotationX);
      camera.rotateY(rotationY);
      camera.rotateZ(-rotationZ);
      camera.getMatrix(matrix);
      camera.restore();

      // preTranslate moves the pivot to the origin before the rotation, and postTranslate moves it
      // back afterwards, so the view rotates about the pivot instead of its top-left corner.
      matrix.preTranslate(-pivotX, -pivotY);
      matrix.postTranslate(pivotX, pivotY);
    }

    final float scaleX = this.scaleX;
    final float scaleY = this.scaleY;
    if (scaleX != 1 || scaleY != 1) {
      // Scaling happens about the origin, and the following shift pulls the pivot back into place.
      // For example, with width 200, pivotX 100 and scaleX 2 the shift is -(100/200)*(400-200) =
      // -100, so the point at x=100 scales to 200 and returns to 100.
      matrix.postScale(scaleX, scaleY);
      matrix.postTranslate(
          -(pivotX / width) * (((width * scaleX) - width)),
          -(pivotY / height) * (((height * scaleY) - height))
      );
    }

    // Translation is added last, so it is never scaled or rotated.
    matrix.postTranslate(translationX, translationY);
  }

  @Override
  protected void applyTransformation(float interpolatedTime, Transformation t) {
    final View view = viewRef.get();
    if (view != null) {
      // interpolatedTime is ignored; each draw applies the currently stored values.
      t.setAlpha(alpha);
      buildMatrix(t.getMatrix(), view);
    }
  }
}
