/*
 * Decodes a QR code from an image's bit matrix into a ReaderResult. With the PURE_BARCODE hint,
 * extractPureBits reads the module grid straight from the image and no result points are reported.
 * Otherwise a Detector locates the symbol; the grid it returns is decoded and its items become the
 * points. Either way the one shared Decoder produces the text, raw bytes, byte segments and
 * error-correction level that go into the result.
 */
package app.core;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.ResultMetadataType;

import java.util.List;
import java.util.Map;

public class QRCodeReader implements Reader {
  /**
   * Shared empty array, so the pure-barcode path reports no points without allocating a new array
   * each time.
   */
  private static final ResultPoint[] NO_POINTS = new ResultPoint[0];
  /**
   * One Decoder per reader, reused by every decode call; getDecoder exposes it to subclasses.
   */
  private final Decoder decoder = new Decoder();
  
  protected Decoder getDecoder() {
    return decoder;
  }

  @Override
  public ReaderResult decode(ImageSource image) throws NotFoundException, ChecksumException, FormatException {
    // With no hints, the Detector path is always taken.
    return decode(image, null);
  }
  
  @Override
  public ReaderResult decode(ImageSource image, Map<DecodeHintType,?> hints) throws NotFoundException, ChecksumException, FormatException {
    DecoderResult decoderResult;
    ResultPoint[] points;
    // Only the presence of the PURE_BARCODE key matters; its value is never read.
    if (hints != null && hints.containsKey(DecodeHintType.PURE_BARCODE)) {
      BitMatrix bits = extractPureBits(image.getMatrix());
      decoderResult = decoder.decode(bits, hints);
      points = NO_POINTS;
    } else {
      Detector detector = new Detector(image.getMatrix());
      TypedItemSet detected = detector.detect(hints);
      decoderResult = decoder.decode(detected.getType(), hints);
      points = detected.getItems();
    }
  
    ReaderResult result = new ReaderResult(
        decoderResult.getText(),
        decoderResult.getRawBytes(),
        points,
        BarcodeFormat.QR_CODE);
    // Byte segments and error-correction level are attached only when the decoder returned them,
    // so either key may be missing from the result metadata.
    List<byte[]> byteSegments = decoderResult.getByteSegments();
    if (byteSegments != null) {
      result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
    }
    String ecLevel = decoderResult.getECLevel();
    if (ecLevel != null) {
      result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
    }
    return result;
  }
  
  @Override
  public void reset() {
    // do nothing
  }
  
  /**
   * Treats the bounding box of all on bits as the symbol and reads one bit per module near its
   * centre. Throws NotFoundException if the image has no on bit, if the box cannot be squared
   * inside the image, or if the sample grid cannot be made to fit.
   */
  private static BitMatrix extractPureBits(BitMatrix image) throws NotFoundException {
    int[] leftTopBlack = image.getTopLeftOnBit();
    int[] rightBottomBlack = image.getBottomRightOnBit();
    if (leftTopBlack == null || rightBottomBlack == null) {
      throw NotFoundException.getNotFoundInstance();
    }
    
    float moduleSize = moduleSize(leftTopBlack, image);
    
    int top = leftTopBlack[1];
    int bottom = rightBottomBlack[1];
    int left = leftTopBlack[0];
    int right = rightBottomBlack[0];

    // Assume a square region: use the height as the width
    if (bottom - top != right - left) {
      // Squares the box using its height. For example, top 10, bottom 100, left 10 and right 95
      // give right 100, which fails if column 100 is outside the image.
      right = left + (bottom - top);
      if (right >= image.getWidth()) {
        throw NotFoundException.getNotFoundInstance();
      }
    }
    
    // Module counts are rounded. For example, a 63-pixel side at module size 3.0 gives 21.
    int matrixWidth = Math.round((right - left + 1) / moduleSize);
    int matrixHeight = Math.round((bottom - top + 1) / moduleSize);
    if (matrixWidth <= 0 || matrixHeight <= 0) {
      throw NotFoundException.getNotFoundInstance();
    }
    if (matrixHeight != matrixWidth) {
      // Only possibly decode square regions
      throw NotFoundException.getNotFoundInstance();
    }
    
    // Push in the "border" by half the module width so that we start
    // sampling in the middle of the module.
    int nudge = Math.round(moduleSize / 2.0f);
    // With module size 3.0 the nudge is Math.round(1.5f), which is 2.
    top += nudge;
    left += nudge;

    // Pull the sample grid back if its last column or row would land past the symbol's edge.
    int nudgedTooFarRight = left + (int) ((matrixWidth - 1) * moduleSize) - right;
    // The last column is sampled at left plus (int)((width - 1) * moduleSize). If that passes
    // right, the grid shifts back, but by no more than the nudge. For example, left 12, width 21
    // and size 3.0 put the last sample at 72; with right 71 the grid shifts back 1, so left
    // becomes 11.
    if (nudgedTooFarRight > 0) {
      if (nudgedTooFarRight > nudge) {
        throw NotFoundException.getNotFoundInstance();
      }
      left -= nudgedTooFarRight;
    }
    int nudgedTooFarDown = top + (int) ((matrixHeight - 1) * moduleSize) - bottom;
    if (nudgedTooFarDown > 0) {
      if (nudgedTooFarDown > nudge) {
        throw NotFoundException.getNotFoundInstance();
      }
      top -= nudgedTooFarDown;
    }
    
    // Now just read off the bits
    BitMatrix bits = new BitMatrix(matrixWidth, matrixHeight);
    // Sample positions are truncated to whole pixels. Bits are set at (column, row) in a matrix
    // that has one cell per module.
    for (int y = 0; y < matrixHeight; y++) {
      int iOffset = top + (int) (y * moduleSize);
      for (int x = 0; x < matrixWidth; x++) {
        if (image.get(left + (int) (x * moduleSize), iOffset)) {
          bits.set(x, y);
        }
      }
    }
    
    return bits;
  }

  /**
   * Estimates module size by walking diagonally from the top-left on bit and counting colour
   * changes. The fifth change marks where the diagonal leaves the top-left finder pattern, which
   * spans 7 modules in a QR code. The horizontal distance walked is divided by 7; for example, 21
   * pixels gives 3.0.
   */
  private static float moduleSize(int[] leftTopBlack, BitMatrix image) throws NotFoundException {
    int height = image.getHeight();
    int width = image.getWidth();
    int x = leftTopBlack[0];
    int y = leftTopBlack[1];
    boolean inBlack = true;
    int transitions = 0;
    while (x < width && y < height) {
      if (inBlack != image.get(x, y)) {
        // The loop breaks before x advances, so x stays on the first pixel past the pattern.
        if (++transitions == 5) {
          break;
        }
        inBlack = !inBlack;
      }
      x++;
      y++;
    }
    // Reaching the right or bottom edge means fewer than five changes were seen.
    if (x == width || y == height) {
      throw NotFoundException.getNotFoundInstance();
    }
    return (x - leftTopBlack[0]) / 7.0f;
  }
}
