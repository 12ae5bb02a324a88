/*
 * A ZXing parsed result of type WIFI that holds an SSID, an encryption type and a password; note
 * that the constructor takes the encryption type first, then the SSID, then the password.
 */
package app.core;

import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;

public final class WifiResult extends ParsedResult {

    private final String ssid;
    private final String networkEncryption;
    private final String password;

    public WifiResult(String networkEncryption, String ssid, String password) {
        super(ParsedResultType.WIFI);
        this.ssid = ssid;
        this.networkEncryption = networkEncryption;
        this.password = password;
    }

    public String getSsid() {
        return ssid;
    }

    public String getNetworkEncryption() {
        return networkEncryption;
    }

    public String getPassword() {
        return password;
    }

    @Override
    public String getDisplayResult() {
        // The display text lists SSID, encryption type and password in that order through
        // maybeAppend, which skips null or empty values and puts newlines between the rest.
        StringBuilder result = new StringBuilder(80);
        maybeAppend(ssid, result);
        maybeAppend(networkEncryption, result);
        maybeAppend(password, result);
        return result.toString();
    }

}
