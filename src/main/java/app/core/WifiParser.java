/*
 * Parses WIFI: barcode text into a WifiResult, reading the S:, P: and T: fields ended by
 * semicolons; text without the prefix or without a non-empty SSID yields null.
 */
package app.core;

import com.google.zxing.client.result.ParsedResult;

public final class WifiParser extends BarcodeReader {

    @Override
    public ParsedResult parse(ReaderResult barcodeRawResult) {
        return parseWifi(barcodeRawResult);
    }

    public WifiResult parseWifi(ReaderResult result) {
        String rawText = result.getText();
        if (!rawText.startsWith("WIFI:")) {
            return null;
        }
        String ssid = extractPrefixedField("S:", rawText, ';', false);
        if (ssid == null || ssid.isEmpty()) {
            return null;
        }
        String pass = extractPrefixedField("P:", rawText, ';', false);
        String type = extractPrefixedField("T:", rawText, ';', false);
        // A null type result defaults the encryption to nopass, while a null password is passed on
        // unchanged.
        if (type == null) {
            type = "nopass";
        }
        return new WifiResult(type, ssid, pass);
    }

}
