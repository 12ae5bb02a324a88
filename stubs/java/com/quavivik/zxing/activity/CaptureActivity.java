// Stand-in for the capture screen of the QR scanner module (com.quavivik.zxing.activity, not in the
// tree): its camera preview and decoder can't be had here. What the scanner decoded (onDecoded)
// goes through the app's result handlers, and backing out posts the scanner's cancel message.
package com.quavivik.zxing.activity;

import android.app.Activity;

import com.quavivik.hsinterface.qr.model.QRBarcodeFormat;

import java.util.Collections;

import app.core.PostMessage;
import app.core.QrCodeContent;
import app.core.QrCodeResultHandler;
import app.core.RealInterceptorChain;
import app.core.ScanResultHandler;

public class CaptureActivity extends Activity {

    public void onDecoded(String text) {
        QrCodeContent content = new QrCodeContent(text, QRBarcodeFormat.QR_CODE);
        new RealInterceptorChain(Collections.<ScanResultHandler>singletonList(new QrCodeResultHandler()), 0, content)
                .proceed(content);
        finish();
    }

    @Override
    public void onBackPressed() {
        PostMessage.Companion.postUserCancelMessage();
        super.onBackPressed();
    }
}
