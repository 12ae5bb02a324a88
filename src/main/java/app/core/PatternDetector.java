package app.core;

import com.google.zxing.NotFoundException;

/**
 * Finds four points on the edges of the dark region around the image centre. Each later scan is
 * bounded by the results of the earlier ones, so the order of the scans matters.
 */
public final class PatternDetector {

  private static final int SKIP = 32;

  private final BitMatrix image;

  public PatternDetector(BitMatrix image) {
    this.image = image;
  }

  public ResultPoint[] detect() throws NotFoundException {
    int startI = image.getHeight();
    int startJ = image.getWidth();
    int midI = startI >> 1;
    int midJ = startJ >> 1;
    // The step between scanned lines is 1/256 of the dimension, and at least 1. For example, a
    // height of 1024 gives a step of 4, and a height of 200 gives 1.
    int scanI = Math.max(1, startI / 256);
    int scanJ = Math.max(1, startJ / 256);

    // Moves up from the centre row across the full width. The allowed white gap is a quarter of
    // the width.
    ResultPoint leftTop = scanLine(midJ, 0, 0, startJ, midI, -scanI, 0, startI, midJ >> 1);
    // One row above the top edge found here bounds every later scan.
    int topPos = (int) leftTop.getY() - 1;
    // Moves left column by column. leftPos and rightPos then bound the bottom and final scans
    // horizontally.
    ResultPoint left = scanLine(midJ, -scanJ, 0, startJ, midI, 0, topPos, startI, midI >> 1);
    int leftPos = (int) left.getX() - 1;
    ResultPoint right = scanLine(midJ, scanJ, leftPos, startJ, midI, 0, topPos, startI, midI >> 1);
    int rightPos = (int) right.getX() + 1;
    ResultPoint bottom = scanLine(midJ, 0, leftPos, rightPos, midI, scanI, topPos, startI, midJ >> 1);
    // Moves up again, limited to the found box and to one row below the bottom edge, with a gap of
    // only an eighth of the width.
    ResultPoint rightTop = scanLine(midJ, 0, leftPos, rightPos, midI, -scanI, topPos, (int) bottom.getY() + 1, midJ >> 2);
    // Callers depend on this order: rightTop, left, right, bottom.
    return new ResultPoint[] {rightTop, left, right, bottom};
  }

  /**
   * Steps from the start point in the given direction until no dark region is found any more,
   * and returns a point on the last region's edge.
   */
  private ResultPoint scanLine(int startI, int scanDetaI, int minJ, int maxJ,
                                      int startJ, int scanDetaJ, int minI, int maxI,
                                      int moveSkip) throws NotFoundException {
    int[] lastEdge = null;
    // movei is the column, bounded by minJ and maxJ; movej is the row, bounded by minI and maxI. A
    // scan that still finds a run when it leaves these bounds throws.
    int movei = startI;
    for (int movej = startJ; movej < maxI && movej >= minI && movei < maxJ && movei >= minJ; movej += scanDetaJ, movei += scanDetaI) {
      int[] pair;
      if (scanDetaI == 0) {
        pair = findRunBounds(movej, moveSkip, minJ, maxJ, true);
      } else {
        pair = findRunBounds(movei, moveSkip, minI, maxI, false);
      }
      if (pair == null) {
        if (lastEdge == null) {
          throw NotFoundException.getNotFoundInstance();
        }
        // The point lies on the last line that still held a run. A run entirely on one side of the
        // centre gives its end farther from the centre. A run across the centre gives its left end
        // when moving down and its right end when moving up.
        if (scanDetaI == 0) {
          int keyj = movej - scanDetaJ;
          if (lastEdge[0] < startI) {
            if (lastEdge[1] > startI) {
              return new ResultPoint(scanDetaJ > 0 ? lastEdge[0] : lastEdge[1], keyj);
            }
            return new ResultPoint(lastEdge[0], keyj);
          }
          return new ResultPoint(lastEdge[1], keyj);
        } else {
          // Same choice for columns: a run across the centre gives its top end when moving left
          // and its bottom end when moving right.
          int keyi = movei - scanDetaI;
          if (lastEdge[0] < startJ) {
            if (lastEdge[1] > startJ) {
              return new ResultPoint(keyi, scanDetaI < 0 ? lastEdge[0] : lastEdge[1]);
            }
            return new ResultPoint(keyi, lastEdge[0]);
          }
          return new ResultPoint(keyi, lastEdge[1]);
        }
      }
      lastEdge = pair;
    }
    throw NotFoundException.getNotFoundInstance();
  }

  /**
   * Computes the start and end of a region of pixels, either horizontally or vertically, that could
   * be part of a barcode.
   *
   * @param fixedDimension if scanning horizontally, the row; if scanning vertically, the column, that
   *                       is being scanned. The scan will start in the middle of this row or column
   *                       and then proceed outward until the near and far edges of the barcode are
   *                       found
   * @param maxWhiteRun largest run of white pixels that can still be considered part of the
   *                    barcode region
   * @param minDim minimum pixel location, horizontally or vertically, to consider
   * @param maxDim maximum pixel location, horizontally or vertically, to consider
   * @param horizontal if true, scan from left/right; if false scan from top/bottom
   * @return int[] with start and end points, or {@code null} if no such pixels could be found
   */
  private int[] findRunBounds(int fixedDimension,
                              int maxWhiteRun,
                              int minDim,
                              int maxDim,
                              boolean horizontal) {
    // Parsed as (minDim + maxDim) >> 1, the midpoint, because addition binds tighter than shift.
    int start = minDim + maxDim >> 1;
    int startStart = start;
    int end = start;
    // Walks outward over dark pixels and across white gaps of at most maxWhiteRun. A longer gap,
    // or one reaching minDim, ends the run at its last dark pixel.
    while (startStart >= minDim) {
      if (horizontal ? image.get(startStart, fixedDimension) : image.get(fixedDimension, startStart)) {
        startStart--;
        continue;
      }
      int whiteRunStart = startStart;
      int whiteRunSize;
      do {
        startStart--;
      } while (startStart >= minDim && !(horizontal ? image.get(startStart, fixedDimension) : image.get(fixedDimension, startStart)));
      whiteRunSize = whiteRunStart - startStart;
      if (startStart < minDim || whiteRunSize > maxWhiteRun) {
        startStart = whiteRunStart;
        break;
      }
    }
    // After the loop, startStart sits one before the run (on a white pixel or at minDim - 1), so
    // this moves it onto the run. end-- does the same from the other side.
    startStart++;
    while (end < maxDim) {
      if (horizontal ? image.get(end, fixedDimension) : image.get(fixedDimension, end)) {
        end++;
        continue;
      }
      int whiteRunStart = end;
      int whiteRunSize;
      do {
        end++;
      } while (end < maxDim && !(horizontal ? image.get(end, fixedDimension) : image.get(fixedDimension, end)));
      whiteRunSize = end - whiteRunStart;
      if (end >= maxDim || whiteRunSize > maxWhiteRun) {
        end = whiteRunStart;
        break;
      }
    }
    end--;
    // A run must span at least two pixels. A lone dark pixel, or a white centre surrounded by long
    // white gaps, gives null.
    return end > startStart ? new int[]{startStart, end} : null;
  }

}
