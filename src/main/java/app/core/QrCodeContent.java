/*
 * Immutable pair of decoded text and its QRBarcodeFormat, both set once in the constructor and
 * only read through the getters.
 */
package app.core;

import com.quavivik.hsinterface.qr.model.QRBarcodeFormat;

public class QrCodeContent {

    private final String text;
    private final QRBarcodeFormat format;

    public QrCodeContent(String text, QRBarcodeFormat format) {
        this.text = text;
        this.format = format;
    }

    public String getText() {
        return text;
    }

    public QRBarcodeFormat getFormat() {
        return format;
    }

}
