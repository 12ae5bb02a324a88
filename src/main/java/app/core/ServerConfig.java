/*
 * Holds the server address list. parseJson copies two JSON string arrays, primary and backup, into
 * addresses and backupAddresses. initialize then splits them with HostPort, taking the first
 * primary entry as host and port and putting each valid backup into the index-aligned backupHosts
 * and backupPorts. parseJson must run before initialize, which reads only what parseJson stored,
 * and failed records whether initialize could set a primary host.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ServerConfig {
    private static final String[] STRINGS;
    private static ServerConfig instance;
    /**
     * Compiled once at class load; isValidHost uses matches(), so the whole host string must fit
     * the pattern, not just a part of it.
     */
    private static Pattern hostPattern;
    String featureFlag;
    int port;
    String name;
    String host;
    /**
     * Filled by parseJson and never cleared in this class, so a second parseJson call appends to
     * what the first one stored.
     */
    List<String> addresses = new ArrayList<>();
    List<String> backupAddresses = new ArrayList<>();
    List<String> backupHosts = new ArrayList<>();
    List<Integer> backupPorts = new ArrayList<>();
    /**
     * Set to true on each initialize failure; nothing in this class sets it back to false.
     */
    boolean failed = false;

    static {
        String[] strings = new String[13];
        String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", "", ""};
        for (int n = 0; n < encoded.length; n++) {
            strings[n] = decode(encoded[n]);
        }
        STRINGS = strings;
        instance = null;
        hostPattern = Pattern.compile(decode(""));
    }

    // Strings are stored XOR-ed with a repeating five-value key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int length = chars.length;
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 93;
                    break;
                case 1:
                    key = 51;
                    break;
                case 2:
                    key = 116;
                    break;
                case 3:
                    key = 67;
                    break;
                default:
                    key = 51;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < length);
        return new String(chars).intern();
    }

    public static boolean isValidHost(String str) {
        return hostPattern.matcher(str).matches();
    }

    public final List<String> getHosts() {
        // Returns the field itself, so changes a caller makes to the list are seen by this object
        // too.
        return this.backupHosts;
    }

    public final void parseJson(String jsonStr) {
        if (StringUtils4.isBlank(jsonStr)) {
            // A blank argument falls back to the default config from FeatureFlags.
            jsonStr = FeatureFlags.getDefaultServerConfig();
        }
        try {
            JSONObject json = new JSONObject(jsonStr);
            JSONArray address = json.getJSONArray(STRINGS[10]);
            // An empty primary array stops here, before the backup array is read, so no backup
            // addresses are stored.
            if (address == null || address.length() == 0) {
                LogFacade.logWarning(STRINGS[0], STRINGS[11]);
                return;
            }
            LogFacade.logVerbose(STRINGS[0], new StringBuilder(STRINGS[9]).append(address.toString()).toString());
            for (int i = 0; i < address.length(); i++) {
                this.addresses.add(address.optString(i));
            }
            // With org.json, a missing or non-array key throws JSONException, which the catch
            // below handles; any primary addresses added above stay in the list.
            JSONArray address2 = json.getJSONArray(STRINGS[6]);
            if (address2 == null || address2.length() == 0) {
                LogFacade.logWarning(STRINGS[0], STRINGS[8]);
            }
            if (address2 != null) {
                LogFacade.logVerbose(STRINGS[0], new StringBuilder(STRINGS[12]).append(address2.toString()).toString());
                for (int i2 = 0; i2 < address2.length(); i2++) {
                    this.backupAddresses.add(address2.optString(i2));
                }
            }
        } catch (JSONException e) {
            LogFacade.logWarningWithThrowable(STRINGS[0], STRINGS[7], e);
        }
    }

    public final String getHost() {
        return this.host;
    }

    public final void initialize(String featureflag) {
        this.featureFlag = featureflag;
        if (this.addresses == null) {
            LogFacade.logErrorDetail(STRINGS[0], STRINGS[5]);
            this.failed = true;
            return;
        } else if (this.addresses.size() == 0) {
            LogFacade.logErrorDetail(STRINGS[0], STRINGS[4]);
            this.failed = true;
            return;
        } else {
            try {
                // Only the first primary entry is used; any further entries in addresses are
                // ignored.
                HostPort hostPort = new HostPort(this.addresses.get(0));
                this.host = hostPort.host;
                this.port = hostPort.port;
            } catch (Exception e) {
                LogFacade.logWarnWithCause(STRINGS[0], STRINGS[3], e);
                this.failed = true;
                return;
            }
            if (this.backupAddresses == null) {
                LogFacade.logDebug(STRINGS[0], STRINGS[2]);
                return;
            }
            // A backup that fails to parse is logged and skipped, and its host and port are added
            // together only on success, so backupHosts and backupPorts stay index-aligned. Backup
            // failures leave failed unchanged.
            for (String pair : this.backupAddresses) {
                try {
                    HostPort hostPort = new HostPort(pair);
                    this.backupHosts.add(hostPort.host);
                    this.backupPorts.add(Integer.valueOf(hostPort.port));
                } catch (Exception e2) {
                    LogFacade.logErrorWithThrowable(STRINGS[0], new StringBuilder(STRINGS[1]).append(pair).toString(), e2);
                }
            }
            return;
        }
    }

    public final int getPort() {
        return this.port;
    }

    public final List<Integer> getPorts() {
        return this.backupPorts;
    }

    public final boolean isFailed() {
        return this.failed;
    }
}
