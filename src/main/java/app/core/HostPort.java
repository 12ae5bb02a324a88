/*
 * Parses a "host:port" string into its two parts, checking the host against ServerConfig's host
 * pattern and the port with Integer.parseInt. Each failure throws an Exception whose message comes
 * from the MESSAGES table built at class load.
 */
package app.core;

final class HostPort {
    /**
     * Filled once in the static block by running each stored entry through decode; the
     * constructor's errors index into it.
     */
    private static final String[] MESSAGES;
    String host;
    int port;

    static {
        String[] messages = new String[4];
        String[] encoded = {"", "", "", ""};
        for (int n = 0; n < encoded.length; n++) {
            messages[n] = decode(encoded[n]);
        }
        MESSAGES = messages;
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
                    key = 116;
                    break;
                case 1:
                    key = 36;
                    break;
                case 2:
                    key = 14;
                    break;
                case 3:
                    key = 17;
                    break;
                default:
                    key = 39;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < length);
        return new String(chars).intern();
    }

    public HostPort(String pair) throws Exception {
        int pos;
        // Splits at the first colon (char 58), so "h:1:2" gives host "h" and port text "1:2",
        // which parseInt then rejects.
        if ((pos = pair.indexOf(58)) == -1) {
            throw new Exception(MESSAGES[2]);
        }
        this.host = pair.substring(0, pos);
        // The host is checked before the port is parsed, so a bad host is reported even when the
        // port is also bad.
        if (ServerConfig.isValidHost(this.host)) {
            String portStr = pair.substring(pos + 1);
            try {
                this.port = Integer.parseInt(portStr);
            } catch (Exception e) {
                throw new Exception(MESSAGES[1] + portStr);
            }
            // After a successful parse, only zero is rejected here.
            if (this.port == 0) {
                throw new Exception(MESSAGES[0]);
            }
            return;
        }
        throw new Exception(new StringBuilder(MESSAGES[3]).append(this.host).toString());
    }

    @Override
    public final String toString() {
        return this.host + "" + this.port;
    }
}
