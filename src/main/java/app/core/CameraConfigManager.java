/*
 * Picks a camera preview size matching the screen's shape and applies it with focus and
 * orientation settings. initialize must run first: it stores the landscape-normalised screen size
 * and the chosen preview size, which setDesiredParameters and the getters then read.
 */
package app.core;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Method;
import java.util.Collection;

final class CameraConfigManager {
  private final Context context;
  private Point screenResolution;
  private Point cameraResolution;

  CameraConfigManager(Context context) {
    this.context = context;
  }

  void initialize(Camera camera) {
    Camera.Parameters parameters = camera.getParameters();
      Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
      int width = display.getWidth();
    int height = display.getHeight();

    // Swap so width is the longer side, e.g. a 480x800 display becomes 800x480, so the aspect
    // comparison below works whatever the device orientation.
    if (width < height) {
      int temp = width;
      width = height;
      height = temp;
    }


    screenResolution = new Point(width, height);


    cameraResolution = findBestPreviewSize(parameters, screenResolution, false);;
  }

  protected void setDisplayOrientation(Camera camera, int angle){
    Method downPolymorphic;
    try
    {
      // Invoked by reflection; any failure, including a missing method, is swallowed and the
      // orientation stays unchanged.
      downPolymorphic = camera.getClass().getMethod("setDisplayOrientation", new Class[] { Integer.TYPE });
      if (downPolymorphic != null)
        downPolymorphic.invoke(camera, new Object[] { Integer.valueOf(angle) });
    }
    catch (Exception e)
    {
    }
  }


  void setDesiredParameters(Camera camera) {
    Camera.Parameters parameters = camera.getParameters();
    if(parameters == null){
      return;
    }
    // Auto focus is preferred over macro; if neither is supported or the list is null, the focus
    // mode is left unchanged.
    String focusMode = findSettableValue(parameters.getSupportedFocusModes(),Camera.Parameters.FOCUS_MODE_AUTO,Camera.Parameters.FOCUS_MODE_MACRO);

    if (focusMode != null) {
      parameters.setFocusMode(focusMode);
    }
    // Requires initialize to have set cameraResolution beforehand.
    parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
    setDisplayOrientation(camera, 90);
    camera.setParameters(parameters);
  }

  Point getCameraResolution() {
    return cameraResolution;
  }

  Point getScreenResolution() {
    return screenResolution;
  }

     // Minimum preview pixel count
     private static final int MIN_PREVIEW_PIXELS = 320 * 240;

     // Maximum preview pixel count
     private static final int MAX_PREVIEW_PIXELS = 800 * 480;

  /**
   * Finds the in-range size whose aspect ratio is closest to the screen's, scored by
   * cross-multiplying as |w*screenY - h*screenX| to avoid division. For an 800x480 screen, 640x480
   * scores |307200 - 384000| = 76800, while 800x480 scores 0 and ends the search at once. Earlier
   * sizes win ties.
   */
  private static Point findBestPreviewSize(Camera.Parameters parameters, Point screenResolution, boolean portrait) {
      Point bestSize = null;
    int diff = Integer.MAX_VALUE;
    for (Camera.Size supportedPreviewSize : parameters.getSupportedPreviewSizes()) {
      int pixels = supportedPreviewSize.height * supportedPreviewSize.width;
      // Only sizes between 76,800 and 384,000 pixels inclusive are considered.
      if (pixels < MIN_PREVIEW_PIXELS || pixels > MAX_PREVIEW_PIXELS) {
        continue;
      }
        int supportedWidth;
        int supportedHeight;
        // portrait compares each size with its sides swapped; the only call here passes false.
        if ( portrait ) {
        supportedWidth = supportedPreviewSize.height;
        supportedHeight = supportedPreviewSize.width;
      } else {
        supportedWidth = supportedPreviewSize.width;
        supportedHeight = supportedPreviewSize.height;
      }
      int newDiff = Math.abs(supportedWidth * screenResolution.y - supportedHeight * screenResolution.x);
      if (newDiff == 0) {
          bestSize = new Point(supportedWidth, supportedHeight);
        break;
      }
      if (newDiff < diff) {
          bestSize = new Point(supportedWidth, supportedHeight);
        diff = newDiff;
      }
    }
    // If no size is within the pixel range, use the current preview size returned from Camera
    if (bestSize == null) {
        Camera.Size defaultSize = parameters.getPreviewSize();
        bestSize = new Point(defaultSize.width, defaultSize.height);
    }
    return bestSize;
  }

  /**
   * Returns the first desired value, in argument order, that the collection contains, or null when
   * the collection is null or nothing matches.
   */
  private static String findSettableValue(Collection<String> supportedValues, String... desiredValues) {

    String result = null;
    if (supportedValues != null) {
      for (String desiredValue : desiredValues) {
        if (supportedValues.contains(desiredValue)) {
          result = desiredValue;
          break;
        }
      }
    }
    return result;
  }

}
