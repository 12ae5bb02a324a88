package app.core;

import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;

import java.util.Arrays;
import java.util.Map;

/**
 * Finds a barcode bounded by a start pattern of 17 modules and a side pattern of 18 modules. It
 * samples the barcode into a square grid and returns the bits with four corner points.
 */
public final class QrCornerDetector {

  /**
   * Per-run limit for patternMatchVariance, in 1/256 of a module: 204/256 is about 0.8 of one
   * module width.
   */
  private static final int PATTERN_SCALE = 204;
  /**
   * Match threshold on the averaged variance, in 1/256 units: 107/256 is about 0.42.
   */
  private static final int MAX_VARIANCE = 107;

  private final ImageSource image;

  /**
   * @param image image to search
   */
  public QrCornerDetector(ImageSource image) {
    this.image = image;
  }

  /**
   * <p>Detects a barcode in an image, simply.</p>
   *
   * @return {@link TypedItemSet} encapsulating the sampled bits and the corner points
   * @throws NotFoundException if no barcode can be found
   */
  public TypedItemSet detect() throws NotFoundException {
    return detect(null);
  }

  /**
   * <p>Detects a barcode in an image, simply.</p>
   *
   * @param hints optional hints to detector
   * @return {@link TypedItemSet} encapsulating the sampled bits and the corner points
   * @throws NotFoundException if no barcode can be found
   */
  public TypedItemSet detect(Map<DecodeHintType,?> hints) throws NotFoundException {

    BitMatrix image = this.image.getBitMatrix();
    ResultPoint[] points = findCornerPoints(image);
    // The normal layout is tried first. The rotated layout is searched only when one of its four
    // scans misses.
    boolean rotatedMode = (points == null);
    if (rotatedMode) {
      points = findCornerPointsRotated(image);
      if (points != null) {
        adjustCornerPoints(points, true);
      }
    } else {
      adjustCornerPoints(points, false);
    }

    if (points == null) {
      throw NotFoundException.getNotFoundInstance();
    }
    // Below one pixel per module the sampled grid cannot be relied on, so detection fails.
    float moduleSize = averageModuleSize(points);
    if (moduleSize < 1.0f) {
      throw NotFoundException.getNotFoundInstance();
    }

    // Points 4 to 7 are the inner ends of the matches: 4 and 5 on the start pattern rows, 6 and 7
    // on the side pattern rows.
    int dimension = computeDimension(points[4], points[6], points[5], points[7], moduleSize);
    if (dimension < 1) {
      throw NotFoundException.getNotFoundInstance();
    }
    BitMatrix bits = sampleGrid(image, points[4], points[5], points[6], points[7], dimension);

    return new TypedItemSet(bits, new ResultPoint[] { points[5], points[4], points[6], points[7] });
  }

  private static final int SKIP_COUNT = 2;
  private static final int[] FIRST_PATTERN = { 8, 1, 1, 1, 1, 1, 1, 3 };
  private static final int[] SECOND_PATTERN = { 3, 1, 1, 1, 1, 1, 1, 8 };
  private static final int[] SIDE_PATTERN_A = { 7, 1, 1, 3, 1, 1, 1, 2, 1 };
  private static final int[] SIDE_PATTERN_B = { 1, 2, 1, 1, 1, 3, 1, 1, 7 };

  private static ResultPoint[] findCornerPoints(BitMatrix image) {

    int height = image.getHeight();
    int width = image.getWidth();

    // Slots 0 to 3 hold the outer ends of the four matches and 4 to 7 the inner ends; each slot
    // pairs with the one four above it.
    ResultPoint[] result = new ResultPoint[8];

    boolean found = false;
    int[] lineBoundaries;

    // Start from top left:
    int[] lineBuffer = new int[FIRST_PATTERN.length];
    for (int y = 0; y < height; y++) {
      lineBoundaries = findGuardPattern(image, 0, y, width, false, FIRST_PATTERN, lineBuffer);
      if (lineBoundaries != null) {
        result[0] = new ResultPoint(lineBoundaries[0], y);
        result[4] = new ResultPoint(lineBoundaries[1], y);
        found = true;
        break;
      }
    }
    if (found) {
      // From bottom left:
      found = false;
      for (int y = height - 1; y > 0; y--) {
        lineBoundaries = findGuardPattern(image, 0, y, width, false, FIRST_PATTERN, lineBuffer);
        if (lineBoundaries != null) {
          result[1] = new ResultPoint(lineBoundaries[0], y);
          result[5] = new ResultPoint(lineBoundaries[1], y);
          found = true;
          break;
        }
      }
    }

    // The buffer length must equal the pattern length, since patternMatchVariance walks
    // counters.length entries of the pattern.
    lineBuffer = new int[SIDE_PATTERN_A.length];
    if (found) {
      int y = 0;
      found = false;
      while (y < height) {
        lineBoundaries = findGuardPattern(image, 0, y, width, false, SIDE_PATTERN_A, lineBuffer);
        if (lineBoundaries != null) {
          result[2] = new ResultPoint(lineBoundaries[1], y);
          result[6] = new ResultPoint(lineBoundaries[0], y);
          found = true;
          break;
        }

        y++;
      }
    }
    if (found) {
      int y = height - 1;
      found = false;
      while (y > 0) {
        lineBoundaries = findGuardPattern(image, 0, y, width, false, SIDE_PATTERN_A, lineBuffer);
        if (lineBoundaries != null) {
          result[3] = new ResultPoint(lineBoundaries[1], y);
          result[7] = new ResultPoint(lineBoundaries[0], y);
          found = true;
          break;
        }

        y--;
      }
    }
    if (!found) {
      return null;
    }
    return result;
  }

  private static ResultPoint[] findCornerPointsRotated(BitMatrix image) {

    int height = image.getHeight();
    // Only half the width is scanned per pattern: the start pattern in the right half, white
    // first, and the side pattern in the left half, black first.
    int width = image.getWidth() >> 1;

    ResultPoint[] result = new ResultPoint[8];

    boolean found = false;
    int[] lineBoundaries;

    // Starting from bottom right
    int[] lineBuffer = new int[SECOND_PATTERN.length];
    for (int y = height - 1; y > 0; y--) {

      lineBoundaries = findGuardPattern(image, width, y, width, true, SECOND_PATTERN, lineBuffer);
      if (lineBoundaries != null) {
        result[0] = new ResultPoint(lineBoundaries[1], y);
        result[4] = new ResultPoint(lineBoundaries[0], y);
        found = true;
        break;
      }
    }
    if (found) {
      // To top right:
      found = false;
      for (int y = 0; y < height; y++) {
        lineBoundaries = findGuardPattern(image, width, y, width, true, SECOND_PATTERN, lineBuffer);
        if (lineBoundaries != null) {
          result[1] = new ResultPoint(lineBoundaries[1], y);
          result[5] = new ResultPoint(lineBoundaries[0], y);
          found = true;
          break;
        }
      }
    }

    lineBuffer = new int[SIDE_PATTERN_B.length];
    if (found) {
      // Bottom left
      found = false;
      for (int y = height - 1; y > 0; y--) {
        lineBoundaries = findGuardPattern(image, 0, y, width, false, SIDE_PATTERN_B, lineBuffer);
        if (lineBoundaries != null) {
          result[2] = new ResultPoint(lineBoundaries[0], y);
          result[6] = new ResultPoint(lineBoundaries[1], y);
          found = true;
          break;
        }
      }
    }
    if (found) {

      // Top left
      found = false;
      for (int y = 0; y < height; y++) {
        lineBoundaries = findGuardPattern(image, 0, y, width, false, SIDE_PATTERN_B, lineBuffer);
        if (lineBoundaries != null) {
          result[3] = new ResultPoint(lineBoundaries[0], y);
          result[7] = new ResultPoint(lineBoundaries[1], y);
          found = true;
          break;
        }
      }
    }

    if (!found) {
      return null;
    }
    return result;
  }

  /**
   * When the inner corners of the two patterns differ by more than 2 pixels in y, one of them is
   * moved vertically by a slope scaled by its x offset. The bottom pair is handled the same way.
   */
  private static void adjustCornerPoints(ResultPoint[] result, boolean rotated) {
    float gapLeft, gapRight, d;
    d = result[4].getY() - result[6].getY();
    if (rotated) {
      d = -d;
    }
    if (d>2.0f) {
      gapLeft = result[4].getX() - result[0].getX();
      gapRight = result[6].getX() - result[0].getX();
      d = (gapLeft * (result[6].getY() - result[0].getY())) / gapRight;
      result[4] = new ResultPoint(result[4].getX(),result[4].getY()+d);
    } else if (-d>2.0f) {
      gapLeft = result[2].getX() - result[6].getX();
      gapRight = result[2].getX() - result[4].getX();
      d = (gapLeft * (result[2].getY() - result[4].getY())) / gapRight;
      result[6] = new ResultPoint(result[6].getX(),result[6].getY()-d);
    }

    d = result[7].getY() - result[5].getY();
    if (rotated) {
      d = -d;
    }
    if (d>2.0f) {
      gapLeft = result[5].getX() - result[1].getX();
      gapRight = result[7].getX() - result[1].getX();
      d = (gapLeft * (result[7].getY() - result[1].getY())) / gapRight;
      result[5] = new ResultPoint(result[5].getX(),result[5].getY()+d);
    } else if (-d>2.0f) {
      gapLeft = result[3].getX() - result[7].getX();
      gapRight = result[3].getX() - result[5].getX();
      d = (gapLeft * (result[3].getY() - result[5].getY())) / gapRight;
      result[7] = new ResultPoint(result[7].getX(),result[7].getY()-d);
    }
  }

  private static float averageModuleSize(ResultPoint[] vertices) {
    // Each start match spans 17 modules and each side match 18, hence the divisors 34 and 36. For
    // example, widths 68, 68, 72 and 72 give a module size of 4.0.
    return ((ResultPoint.distance(vertices[0], vertices[4]) + ResultPoint.distance(vertices[1], vertices[5])) / 34 +
        (ResultPoint.distance(vertices[6], vertices[2]) + ResultPoint.distance(vertices[7], vertices[3])) / 36) / 2;
  }

  private static int computeDimension(ResultPoint topLeft,
                                      ResultPoint topRight,
                                      ResultPoint bottomLeft,
                                      ResultPoint bottomRight,
                                      float moduleSize) {
    int topDimension = round(ResultPoint.distance(topLeft, topRight) / moduleSize);
    int sideDimension = round(ResultPoint.distance(bottomLeft, bottomRight) / moduleSize);
    int dimension = (topDimension + sideDimension) >> 1;
    // Rounds to the nearest multiple of 17: 42 gives 34 and 43 gives 51. Anything below 9 gives 0,
    // which detect rejects.
    return (dimension + 8) / 17 * 17;
  }

  private static BitMatrix sampleGrid(BitMatrix image,
                                      ResultPoint topLeft,
                                      ResultPoint bottomLeft,
                                      ResultPoint topRight,
                                      ResultPoint bottomRight,
                                      int dimension) throws NotFoundException {
    // The unit square's corners map in order to topLeft, topRight, bottomRight and bottomLeft.
    // detect passes points 4, 5, 6 and 7 as topLeft, bottomLeft, topRight and bottomRight.
    return PerspectiveTransform2.create().mapQuad(image, dimension, dimension,
         0.0f, 0.0f,
         dimension, 0.0f,
         dimension, dimension,
         0.0f, dimension,
         topLeft.getX(), topLeft.getY(),
         topRight.getX(), topRight.getY(),
         bottomRight.getX(), bottomRight.getY(),
         bottomLeft.getX(), bottomLeft.getY());
  }

  private static int round(float d) {
    // Adds 0.5 and truncates, which rounds correctly only for non-negative input such as these
    // distance ratios.
    return (int) (0.5f + d);
  }

  /**
   * Attempts to locate a guard pattern in a row of a barcode image.
   * @param row image to search
   * @param column x position at which to start search
   * @param line y position of the row to search
   * @param width number of pixels to search
   * @param whiteFirst if true, indicates that the pattern specifies white/black/white/...
   *                   pixel counts, otherwise, it is interpreted as black/white/black/...
   * @param pattern pattern of counts of number of black and white pixels that are being
   *                searched for as a pattern
   * @param counters buffer for the observed run lengths
   * @return start/end horizontal offset of guard pattern, as an array of two ints, or null if not found
   */
  private static int[] findGuardPattern(BitMatrix row,
                                        int column,
                                        int line,
                                        int width,
                                        boolean whiteFirst,
                                        int[] pattern,
                                        int[] counters) {
    // The buffer is shared across rows, so it is zeroed before each one.
    Arrays.fill(counters, 0, counters.length, 0);
    int patternLength = pattern.length;
    boolean isWhite = whiteFirst;
    int counterPosition = 0;
    int patternStart = column;
    for (int x = column; x < column + width; x++) {
      boolean pixel = row.get(x, line);
      // A set pixel extends a black run and a clear pixel a white run.
      if (pixel ^ isWhite) {
        counters[counterPosition]++;
      } else {
        // All runs are filled, so the window is tested. On a miss the first black-white pair is
        // dropped, so the next window starts on the same colour.
        if (counterPosition == patternLength - 1) {
          if (patternMatchVariance(counters, pattern, PATTERN_SCALE) < MAX_VARIANCE) {
            // The end offset is the first pixel after the last run. A match is tested only on a
            // colour change, so a pattern whose last run reaches the end of the span is not
            // reported.
            return new int[]{patternStart, x};
          }
          patternStart += (counters[0] + counters[1]);
          System.arraycopy(counters, 2, counters, 0, patternLength - 2);
          counters[patternLength - 2] = 0;
          counters[patternLength - 1] = 0;
          counterPosition--;
        } else {
          counterPosition++;
        }
        counters[counterPosition] = 1;
        isWhite = !isWhite;
      }
    }
    return null;
  }

  /**
   * Determines how closely a set of observed counts of runs of black/white values matches a given
   * target pattern. This is reported as the ratio of the total variance from the expected pattern
   * proportions across all pattern elements, to the length of the pattern.
   *
   * @param counters observed counters
   * @param pattern expected pattern
   * @param maxIndividualVariance The most any counter can differ before we give up
   * @return ratio of total variance between counters and pattern compared to total pattern size,
   *  where the ratio has been multiplied by 256. So, 0 means no variance (perfect match); 256 means
   *  the total variance between counters and patterns equals the pattern length, higher values mean
   *  even more variance
   */
  private static int patternMatchVariance(int[] counters, int[] pattern, int maxIndividualVariance) {
    int numCounters = counters.length;
    int total = 0;
    int patternLength = 0;
    for (int i = 0; i < numCounters; i++) {
      total += counters[i];
      patternLength += pattern[i];
    }
    if (total < patternLength) {
      // If we don't even have one pixel per unit of bar width, assume this is too small
      // to reliably match, so fail:
      return Integer.MAX_VALUE;
    }
    // We're going to fake floating-point math in integers. We just need to use more bits.
    // Scale up patternLength so that intermediate values below like scaledCounter will have
    // more "significant digits"
    int unitBarWidth = (total << 8) / patternLength;
    // Example: 17 modules over 34 pixels give unitBarWidth 512 and a per-run limit of 408, i.e.
    // 1.6 pixels. An 8-module run of 18 pixels then scores 4608 - 4096 = 512 and fails.
    maxIndividualVariance = maxIndividualVariance * unitBarWidth >> 8;

    int totalVariance = 0;
    for (int x = 0; x < numCounters; x++) {
      int counter = counters[x] << 8;
      int scaledPattern = pattern[x] * unitBarWidth;
      int variance = counter > scaledPattern ? counter - scaledPattern : scaledPattern - counter;
      if (variance > maxIndividualVariance) {
        return Integer.MAX_VALUE;
      }
      totalVariance += variance;
    }
    return totalVariance / total;
  }
}
