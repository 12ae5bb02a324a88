/*
 * A non-empty QR_CODE result text is posted as a success message and reported handled; any other
 * result goes to chain.proceed unchanged.
 */
package app.core;

import android.text.TextUtils;

import com.quavivik.hsinterface.qr.model.QRBarcodeFormat;

public class QrCodeResultHandler implements ScanResultHandler {
    @Override
    public boolean handleResult(ScanChain chain) {
        if (chain.getResult().getFormat() == QRBarcodeFormat.QR_CODE) {
            String text = chain.getResult().getText();
            if (!TextUtils.isEmpty(text)) {
                PostMessage.Companion.postSuccessMessage(text);
                return true;
            }
        }
        return chain.proceed(chain.getResult());
    }
}
