/*
 * Fills a three-entry string table once, when the class loads, and uses it for the log tag and
 * messages of loadBytes. loadBytes passes its input to ResourceDecoder and returns the decoded
 * bytes, or returns null with a warning when decoding gives null or an empty array.
 */
package app.core;

public final class ResourceLoader {

	private final static String[] strings;
	// XOR-decodes the string table used for the log messages below.
	static {
		String decoded[] = new String[3];
		int slot = 0;
		String encoded = "";
		int state = -1;
		decoding:
		while (true)	{
			// Each pass rebuilds one entry: every character is XORed with a key chosen by its
			// position modulo 5, and the result is then interned and stored in the next slot.
			// state records which of the three slots comes next, and the table is assigned to
			// strings only after the third.
			char chars[] = encoded.toCharArray();
			int length = chars.length;
			boolean checkEnd = true;
			if (length <= 1)	{
				checkEnd = false;
			}
			for (int pos = 0; ; )	{
				char current;
				int key;
				if (checkEnd)	{
					if (length <= pos)	{
						String value = (new String(chars)).intern();
						switch (state)	{
							default:
								decoded[slot] = value;
								state = 0;
								slot = 1;
								encoded = "";
								break;
							case 0:
								decoded[slot] = value;
								state = 1;
								slot = 2;
								encoded = "";
								break;
							case 1:
								decoded[slot] = value;
								strings = decoded;
								break decoding;
						}
						break;
					}
					checkEnd = false;
				} else {
					current = chars[pos];
					switch (pos % 5)	{
						default:
							key = 64;
							break;
						case 0:
							key = 65;
							break;
						case 1:
							key = 71;
							break;
						case 2:
							key = 17;
							break;
						case 3:
							key = 109;
							break;
					}
					chars[pos] = (char)(key ^ current);
					pos++;
					checkEnd = true;
				}
			}
		}
	}

	public static byte[] loadBytes(byte[] paramArrayOfByte, int paramInt) {
		paramArrayOfByte = ResourceDecoder.decode(paramArrayOfByte, paramInt);
		// Null and empty results are handled the same way, and callers get null in both cases.
		if ((paramArrayOfByte == null) || (paramArrayOfByte.length <= 0)) {

			LogFacade.logWarn(strings[0], strings[1]);

			return null;
		}

		// A successful load is logged with the decoded bytes in hex.
		LogFacade.logVerbose(strings[0],strings[2] + StringUtils4.toHexString(paramArrayOfByte));
		return paramArrayOfByte;
	}
}
