/*
 * Decodes text by giving the general decoder from AbstractDecoder an empty StringBuilder and the
 * fixed ROW_COUNT, and returns that decoder's result. A NotFoundException from it passes straight
 * through.
 */
package app.core;

import com.google.zxing.NotFoundException;

final class DecodedTextParser extends AbstractDecoder{
    private static final int ROW_COUNT = 5;

    DecodedTextParser(AiSegment info) {
        super(info);
    }


    @Override
    public String decodeText() throws NotFoundException {
        StringBuilder builder = new StringBuilder();
        return getGeneralDecoder().decodeAllCodes(builder, ROW_COUNT);
    }
}
