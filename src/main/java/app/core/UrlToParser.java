/*
 * Parses barcode text of the form urlto:title:uri into a UriResult, and returns null when the
 * prefix or the second colon is missing.
 */
package app.core;

import com.google.zxing.client.result.ParsedResult;

public final class UrlToParser extends BarcodeReader {

    @Override
    public ParsedResult parse(ReaderResult barcodeRawResult) {
        return parseUrlTo(barcodeRawResult);
    }

    public UriResult parseUrlTo(ReaderResult result) {
        String rawText = result.getText();
        // Only an all-lowercase or all-uppercase prefix matches.
        if (!rawText.startsWith("urlto:") && !rawText.startsWith("URLTO:")) {
            return null;
        }
        int titleEnd = rawText.indexOf(':', 6);
        if (titleEnd < 0) {
            return null;
        }
        String title = titleEnd <= 6 ? null : rawText.substring(6, titleEnd);
        String uri = rawText.substring(titleEnd + 1);
        return new UriResult(uri, title);
    }

}
