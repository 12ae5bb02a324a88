/*
 * Represents one Wi-Fi scan result: BSSID, signal level, and SSID passed through
 * StringUtils.stripPattern. It renders as text or JSON using ten strings decoded once at class
 * load. Instances sort by descending level and are equal when both SSID and BSSID match. toJson
 * adds a fixed zero and a FeatureFlags status, and logs any failure instead of throwing.
 */
package app.core;

import android.net.wifi.ScanResult;

import org.json.JSONObject;

public final class WifiNetwork implements Comparable {
    /**
     * Ten strings filled by the static block; toString and toJson read them by fixed index.
     */
    private static final String[] lookupTable;
    final WifiScanner2 source;
    public final String bssid;
    public final int level;
    public final String ssid;

    static {
        String[] strArr = new String[10];
        // State -1 marks the first pass. The default case fills slot 0, each state k then fills
        // slot k+1, and state 8 fills slot 9 and publishes the array.
        int state = -1;
        String str = "";
        int index = 0;
        outer:
        while (true) {
            char[] chars = str.toCharArray();
            int length = chars.length;
            int pos = 0;
            // checkEnd alternates after each character is transformed, so the loop re-checks
            // whether pos has reached the end. Strings of length 0 or 1 start by transforming
            // before any length check.
            boolean checkEnd = length > 1;
            while (true) {
                if (checkEnd) {
                    if (length <= pos) {
                        // Interning makes equal decoded strings share one instance.
                        String intern = new String(chars).intern();
                        switch (state) {
                            case 0:
                                strArr[index] = intern;
                                str = "";
                                index = 2;
                                state = 1;
                                continue outer;
                            case 1:
                                strArr[index] = intern;
                                str = "";
                                index = 3;
                                state = 2;
                                continue outer;
                            case 2:
                                strArr[index] = intern;
                                str = "";
                                index = 4;
                                state = 3;
                                continue outer;
                            case 3:
                                strArr[index] = intern;
                                str = "";
                                index = 5;
                                state = 4;
                                continue outer;
                            case 4:
                                strArr[index] = intern;
                                str = "";
                                index = 6;
                                state = 5;
                                continue outer;
                            case 5:
                                strArr[index] = intern;
                                str = "";
                                index = 7;
                                state = 6;
                                continue outer;
                            case 6:
                                strArr[index] = intern;
                                str = "";
                                index = 8;
                                state = 7;
                                continue outer;
                            case 7:
                                strArr[index] = intern;
                                str = "";
                                index = 9;
                                state = 8;
                                continue outer;
                            case 8:
                                strArr[index] = intern;
                                lookupTable = strArr;
                                break outer;
                            default:
                                strArr[index] = intern;
                                str = "";
                                index = 1;
                                state = 0;
                                continue outer;
                        }
                    } else {
                        checkEnd = false;
                    }
                } else {
                    // XOR with a repeating five-value key
                    int key;
                    // The key depends on pos mod 5. For example, position 7 has remainder 2 and
                    // uses 27, and position 5 wraps back to 100.
                    switch (pos % 5) {
                        case 0:
                            key = 100;
                            break;
                        case 1:
                            key = 74;
                            break;
                        case 2:
                            key = 27;
                            break;
                        case 3:
                            key = 93;
                            break;
                        default:
                            key = 109;
                            break;
                    }
                    // XOR is applied in place on the char copy, so the source string is left as it
                    // was.
                    chars[pos] = (char) (chars[pos] ^ key);
                    pos++;
                    checkEnd = true;
                }
            }
        }
    }

    /**
     * Takes BSSID and level straight from the scan result; only the SSID is altered.
     */
    public WifiNetwork(WifiScanner2 scanner, ScanResult scanResult) {
        this.source = scanner;
        this.bssid = scanResult.BSSID;
        this.level = scanResult.level;
        this.ssid = StringUtils.stripPattern(scanResult.SSID);
    }

    public WifiNetwork(WifiScanner2 scanner, String bssid, int level, String ssid) {
        this.source = scanner;
        this.bssid = bssid;
        this.level = level;
        this.ssid = StringUtils.stripPattern(ssid);
    }

    @Override
    public final int compareTo(Object obj) {
        // Orders by descending level. For example, this at -50 and other at -70 gives -70 - (-50)
        // = -20, so this sorts first.
        return 0 + (((WifiNetwork) obj).level - this.level);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof WifiNetwork) {
            WifiNetwork wifiNetwork = (WifiNetwork) obj;
            // A null ssid or bssid makes two distinct objects unequal even when both fields are
            // null in each.
            if (this.ssid != null && this.ssid.equals(wifiNetwork.ssid) && this.bssid != null && this.bssid.equals(wifiNetwork.bssid)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Both ssid and bssid must be non-null here. Equal objects share both strings, so they get
        // equal hashes.
        return this.ssid.hashCode() ^ this.bssid.hashCode();
    }

    @Override
    public final String toString() {
        // Text form: slot 2, then bssid, a quote, slot 0, level, slot 1, ssid, a quote and a
        // closing brace.
        StringBuilder stringBuilder = new StringBuilder(lookupTable[2]);
        stringBuilder.append(this.bssid);
        stringBuilder.append('\'');
        stringBuilder.append(lookupTable[0]);
        stringBuilder.append(this.level);
        stringBuilder.append(lookupTable[1]);
        stringBuilder.append(this.ssid);
        stringBuilder.append('\'');
        stringBuilder.append('}');
        return stringBuilder.toString();
    }

    public final JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(lookupTable[9], this.bssid);
            json.put(lookupTable[3], this.level);
            json.put(lookupTable[7], this.ssid);
            // The key from slot 5 always gets the constant 0.
            json.put(lookupTable[5], 0);
            json.put(lookupTable[6], FeatureFlags.getStatus());
        } catch (Exception e) {
            // Any exception while building is logged with slots 8 and 4 and swallowed. The object
            // is returned with whatever fields were already put.
            LogFacade.logErrorWithThrowable(lookupTable[8], lookupTable[4], e);
        }
        return json;
    }
}
