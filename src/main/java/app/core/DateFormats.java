/*
 * Formats the current time as text with one of two date patterns. The static initializer builds
 * those patterns once by XOR-ing each character of an encoded string with a repeating cycle of
 * five keys, chosen by index % 5. The outer loop runs the same decoder twice: the first pass fills
 * slot 0 and sets step to 0, and the second fills slot 1 and publishes the array as formats. It
 * then decodes one more string into decodedText and exits. formatNow uses slot 0,
 * formatNowAlternate uses slot 1, and each call builds a new SimpleDateFormat.
 */
package app.core;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateFormats
{
	private static final String[] formats;
	public static String decodedText;

	// XOR-decodes the pattern strings; short inputs are decoded once before the length check
	static {
		String[] decoded = new String[2];
		int slot = 0;
		String encoded = "";
		int step = -1;
		outer:
		while (true) {
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int index = 0;
			boolean checkEnd = length > 1;
			// Alternates between a length check and decoding one character; checkEnd is switched
			// back on after every decoded character, so the check runs between steps.
			while (true) {
				if (checkEnd) {
					if (length <= index) {
						String value = new String(chars).intern();
						switch (step) {
							case 0: {
								decoded[slot] = value;
								formats = decoded;
								char[] extraChars = "".toCharArray();
								int extraLength = extraChars.length;
								int extraIndex = 0;
								boolean extraCheckEnd = extraLength > 1;
								while (true) {
									if (extraCheckEnd) {
										if (extraLength <= extraIndex) {
											decodedText = new String(extraChars).intern();
											break outer;
										}
										extraCheckEnd = false;
									} else {
										char c = extraChars[extraIndex];
										int key;
										switch (extraIndex % 5) {
											case 0:
												key = 60;
												break;
											case 1:
												key = 32;
												break;
											case 2:
												key = 115;
												break;
											case 3:
												key = 108;
												break;
											default:
												key = 76;
												break;
										}
										extraChars[extraIndex] = (char) (c ^ key);
										extraIndex++;
										extraCheckEnd = true;
									}
								}
							}
							// Reached on the first pass, while step is still -1: stores slot 0,
							// then restarts the outer loop for slot 1 with step set to 0.
							default:
								decoded[slot] = value;
								slot = 1;
								encoded = "";
								step = 0;
								continue outer;
						}
					}
					checkEnd = false;
				} else {
					char c = chars[index];
					int key;
					// The key repeats every five positions, so index 7 uses the same key as index
					// 2.
					switch (index % 5) {
						case 0:
							key = 60;
							break;
						case 1:
							key = 32;
							break;
						case 2:
							key = 115;
							break;
						case 3:
							key = 108;
							break;
						default:
							key = 76;
							break;
					}
					chars[index] = (char) (c ^ key);
					index++;
					checkEnd = true;
				}
			}
		}
	}

	public static String formatNowAlternate() {
		return new SimpleDateFormat(formats[1]).format(new Date());
	}

	public static String formatNow() {
		return new SimpleDateFormat(formats[0]).format(new Date());
	}
}
