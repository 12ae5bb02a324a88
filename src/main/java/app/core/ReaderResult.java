/*
 * Holds what a barcode decode produced: the decoded text, the located points and the format, all
 * fixed at construction, plus a metadata map filled afterwards through putMetadata. The getters
 * return the stored references as given, so the points array is shared with the caller.
 */
package app.core;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.ResultMetadataType;

import java.util.EnumMap;
import java.util.Map;

/**
 * What a barcode reader found: the text, the points where the code was found, its format, and
 * extra data about it.
 */
public final class ReaderResult {

    private final String text;
    private final ResultPoint[] resultPoints;
    private final BarcodeFormat format;
    /**
     * An EnumMap keyed by metadata type; putMetadata replaces any earlier value of the same type.
     */
    private final Map<ResultMetadataType, Object> metadata = new EnumMap<>(ResultMetadataType.class);

    public ReaderResult(String text, byte[] rawBytes, ResultPoint[] resultPoints, BarcodeFormat format) {
        this.text = text;
        this.resultPoints = resultPoints;
        this.format = format;
    }

    public String getText() {
        return text;
    }

    public ResultPoint[] getResultPoints() {
        return resultPoints;
    }

    public BarcodeFormat getBarcodeFormat() {
        return format;
    }

    public void putMetadata(ResultMetadataType type, Object value) {
        metadata.put(type, value);
    }
}
