/*
 * Decodes a PDF417 symbol from an ImageSource with a shared Decoder. With the PURE_BARCODE hint it
 * samples the bit matrix directly. It takes the black bounding box, estimates the module width
 * from the first black run, finds left and right edges by counting color transitions along the top
 * row, then reads one pixel per module. That path reports no result points. Otherwise a
 * QrCornerDetector locates the symbol, and its items become the result points.
 */
package app.core;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;

import java.util.Map;

public final class Pdf417Reader implements Reader {

  private static final ResultPoint[] NO_POINTS = new ResultPoint[0];

  private final Decoder decoder = new Decoder();

  @Override
  public ReaderResult decode(ImageSource image) throws NotFoundException, FormatException {
    // Without hints the detector path is taken.
    return decode(image, null);
  }

  @Override
  public ReaderResult decode(ImageSource image, Map<DecodeHintType,?> hints)
      throws NotFoundException, FormatException {

    DecoderResult decoderResult;
    ResultPoint[] points;
    // Only the presence of the key matters; its value is not read.
    if (hints != null && hints.containsKey(DecodeHintType.PURE_BARCODE)) {
      BitMatrix bits = extractPureBits(image.getBitMatrix());
      decoderResult = decoder.decode(bits);
      points = NO_POINTS;
    } else {
      TypedItemSet types = new QrCornerDetector(image).detect();
      decoderResult = decoder.decode(types.getType());
      points = types.getItems();
    }
    return new ReaderResult(decoderResult.getText(), decoderResult.getRawBytes(), points,
        BarcodeFormat.PDF_417);
  }

  @Override
  public void reset() {
    // nothing needs to be reset
  }

  /**
    提取出数据的二维码矩阵区域
     * @param image 原二维码
     * @throws NotFoundException 找不到模块
   */
  private static BitMatrix extractPureBits(BitMatrix image) throws NotFoundException {

    int[] leftTopBlack = image.getTopLeftOnBit();
    int[] rightBottomBlack = image.getBottomRightOnBit();
    if (leftTopBlack == null || rightBottomBlack == null) {
      throw NotFoundException.getNotFoundInstance();
    }

    int moduleWidth = computeModuleWidth(leftTopBlack, image);

    int top = leftTopBlack[1];
    int bottom = rightBottomBlack[1];
    // Both edge searches start from the top-left black pixel on the top row.
    int left = findLeftGuard(leftTopBlack[0], top, image);
    int right = findRightGuard(leftTopBlack[0], top, image);

    // Partial modules are dropped: a span of 170 pixels with moduleWidth 2 gives 85 columns.
    int matrixWidth = (right - left + 1) / moduleWidth;
    int matrixHeight = (bottom - top + 1) / moduleWidth;
    if (matrixWidth <= 0 || matrixHeight <= 0) {
      throw NotFoundException.getNotFoundInstance();
    }

    // Shifts sampling to module centers, e.g. moduleWidth 4 samples 2 pixels in.
    int nudge = moduleWidth >> 1;
    top += nudge;
    left += nudge;

    BitMatrix bits = new BitMatrix(matrixWidth, matrixHeight);
    for (int y = 0, iOffset = top; y < matrixHeight; y++, iOffset += moduleWidth) {
      for (int x = 0, jOffset = left; x < matrixWidth; x++, jOffset += moduleWidth) {
        if (image.get(jOffset, iOffset)) {
          bits.set(x, y);
        }
      }
    }
    return bits;
  }

  /**
   * 计算模块的宽度
   * @throws NotFoundException 找不到矩阵区域
   */
  private static int computeModuleWidth(int[] topLeft, BitMatrix image) throws NotFoundException {
    int x = topLeft[0];
    int y = topLeft[1];
    int width = image.getWidth();
    while (x < width && image.get(x, y)) {
      x++;
    }
    // A black run that reaches the image edge has no end, so no width can be measured.
    if (x == width) {
      throw NotFoundException.getNotFoundInstance();
    }

    // 无符号右移三位相当于除以8
    int moduleWidth = (x - topLeft[0]) >>> 3;
    if (moduleWidth == 0) {
      throw NotFoundException.getNotFoundInstance();
    }

    return moduleWidth;
  }

  /**
    查找左侧模块位置
     * @param  x 起始x坐标
     * @param  y 起始y坐标
     * @param image 二维码矩阵
     * @throws NotFoundException 找不到模块
   */
  private static int findLeftGuard(int x, int y, BitMatrix image) throws NotFoundException {
    int width = image.getWidth();
    int transitions = 0;
    boolean onBit = true;
    // Steps right until 8 on/off changes have been seen, returning the column after the eighth
    // change.
    while (x < width - 1 && transitions < 8) {
      boolean pixel = image.get(++x, y);
      if (onBit != pixel) {
        transitions++;
      }
      onBit = pixel;
    }
    // Reaching the last column before 8 changes means the edge was not found.
    if (x == width - 1) {
      throw NotFoundException.getNotFoundInstance();
    }
    return x;
  }

  /**
    查找右侧模块的位置
     * @param  x 起始x位置
     * @param  y 起始y位置
     * @param  image 二维码矩阵
     * @throws NotFoundException 找不到模块
   */
  private static int findRightGuard(int x, int y, BitMatrix image) throws NotFoundException {
    int width = image.getWidth();
    while (--width > x && !image.get(width, y)) ;
    boolean onBit = true;
    int transitions = 0;
    // Then steps left until 9 changes have been seen.
    while (width > x && transitions < 9) {
      boolean pixel = image.get(--width, y);
      if (onBit != pixel) {
        transitions++;
      }
      onBit = pixel;
    }
    // Reaching the start column means the right edge was not found.
    if (width == x) {
      throw NotFoundException.getNotFoundInstance();
    }
    return width;
  }
}
