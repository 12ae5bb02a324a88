/*
 * Decodes one row of a 1D barcode by trying UPC/EAN readers in turn and returning the first
 * success. The readers are chosen from the ZXing POSSIBLE_FORMATS hint. An EAN-13 result with a
 * leading zero is reported as UPC-A when that format is allowed.
 */
package app.core;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.ReaderException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/**
 * <p>A reader that can read all available UPC/EAN formats.</p>
 */
public final class MultiFormatUpcEanReader extends OneDReader {

  private final KeyTable[] readers;

  public MultiFormatUpcEanReader(Map<DecodeHintType,?> hints) {
    Collection<BarcodeFormat> possibleFormats = hints == null ? null :
        (Collection<BarcodeFormat>) hints.get(DecodeHintType.POSSIBLE_FORMATS);
    Collection<OneDReader> readers = new ArrayList<>();
    if (possibleFormats != null) {
      // EAN-13 and UPC-A share one reader slot. When EAN-13 is requested, the EAN reader alone
      // also covers UPC-A through the conversion in decodeRow, and the UPC-A reader is added only
      // when EAN-13 is absent.
      if (possibleFormats.contains(BarcodeFormat.EAN_13)) {
        readers.add(new EanReader());
      } else if (possibleFormats.contains(BarcodeFormat.UPC_A)) {
        readers.add(new UpcAReader());
      }
      if (possibleFormats.contains(BarcodeFormat.EAN_8)) {
        readers.add(new Ean8Reader());
      }
      if (possibleFormats.contains(BarcodeFormat.UPC_E)) {
        readers.add(new UpcEReader());
      }
    }
    // With no hint, or with no UPC/EAN format in it, the EAN-13, EAN-8 and UPC-E readers are used.
    if (readers.isEmpty()) {
      readers.add(new EanReader());
      readers.add(new Ean8Reader());
      readers.add(new UpcEReader());
    }
    this.readers = readers.toArray(new KeyTable[readers.size()]);
  }

  @Override
  public ReaderResult decodeRow(int rowNumber,
                             BitArray row,
                             Map<DecodeHintType,?> hints) throws NotFoundException {
    // Compute this location once and reuse it on multiple implementations
    int[] startGuardPattern = KeyTable.findStartGuards(row);
    // Readers run in construction order. A ReaderException from one only moves on to the next, and
    // NotFoundException is thrown when all of them fail.
    for (KeyTable reader : readers) {
      ReaderResult result;
      try {
        result = reader.decodeRow(rowNumber, row, startGuardPattern, hints);
      } catch (ReaderException re) {
        continue;
      }
      // An EAN-13 result with a leading '0' is reported as UPC-A when UPC-A is allowed.
      boolean ean13MayBeUPCA =
          result.getBarcodeFormat() == BarcodeFormat.EAN_13 &&
          result.getText().charAt(0) == '0';
      Collection<BarcodeFormat> possibleFormats =
          hints == null ? null : (Collection<BarcodeFormat>) hints.get(DecodeHintType.POSSIBLE_FORMATS);
      boolean canReturnUPCA = possibleFormats == null || possibleFormats.contains(BarcodeFormat.UPC_A);
      if (ean13MayBeUPCA && canReturnUPCA) {
        // Dropping the first digit turns 13 digits into 12, so 0123456789012 becomes 123456789012;
        // raw bytes are passed as null and the result points are kept.
        ReaderResult resultUPCA = new ReaderResult(result.getText().substring(1),
                                                         null,
                                                         result.getResultPoints(),
                                                         BarcodeFormat.UPC_A);
        return resultUPCA;
      }
      return result;
    }
    throw NotFoundException.getNotFoundInstance();
  }

  @Override
  public void reset() {
    for (KeyTable reader : readers) {
      reader.reset();
    }
  }

}
