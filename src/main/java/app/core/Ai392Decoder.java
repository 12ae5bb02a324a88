/*
 * Builds decoded text from a bit payload: a prefix from appendGtinPrefix, then a "(392d)" label
 * whose last digit is the numeric value read at offset 48 with width 2, then the general field
 * decoded from offset 50 onward.
 */
package app.core;

import com.google.zxing.NotFoundException;

final class Ai392Decoder extends Gs1BarcodeEncoder {

  private static final int DECODE_START_BITS = 2;
  private static final int DECODE_FIELD_BITS = 8;

  Ai392Decoder(AiSegment information) {
    super(information);
  }

  @Override
  public String decodeInformation() throws NotFoundException {
    // Payloads under 48 bits are rejected with the shared not-found instance before any read
    // happens.
    if (this.getInformation().getSize() < 48) {
      throw NotFoundException.getNotFoundInstance();
    } else {
      StringBuilder buf = new StringBuilder();
      this.appendGtinPrefix(buf, 8);
      int lastAIdigit = this.getGeneralDecoder().extractNumeric(48, 2);
      buf.append("(392").append(lastAIdigit).append(')');
      DecodedInformation decoded = this.getGeneralDecoder().decodeGeneralField(50, null);
      buf.append(decoded.getValue());
      return buf.toString();
    }
  }
}
