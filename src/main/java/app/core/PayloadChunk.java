/*
 * Holds one typed text chunk, or only a length, and turns it into an 8-byte header plus a masked
 * body. kind fills header byte 0 and the text's encoded byte count fills bytes 4 to 7. Both
 * encoders need text, so a chunk built with only a length works only with length().
 */
package app.core;

public class PayloadChunk {

	public static final byte BYTE_8 = 8;
	public static final byte BYTE_16 = 16;
	public static final byte BYTE_5 = 5;
	public static final byte BYTE_20 = 20;
	public static final byte BYTE_7 = 7;
	public static final byte BYTE_23 = 23;
	public static final byte BYTE_21 = 21;
	public static final byte BYTE_22 = 22;
	public static final byte BYTE_24 = 24;
	public static final byte BYTE_27 = 27;
	public static final byte BYTE_2 = 2;
	public static final byte BYTE_26 = 26;
	public static final byte BYTE_29 = 29;
	public static final byte BYTE_11 = 11;
	public static final byte BYTE_25 = 25;
	public static final byte BYTE_0 = 0;
	public static final byte BYTE_28 = 28;
	public static final byte BYTE_10 = 10;
	public static final byte BYTE_MINUS_1 = -1;
	public static final byte BYTE_14 = 14;
	public static final byte BYTE_4 = 4;
	public static final byte BYTE_3 = 3;
	public static final byte BYTE_14_ALT = 14;
	public static final byte BYTE_13 = 13;
	public static final byte BYTE_1 = 1;
	public static final byte BYTE_12 = 12;
	public static final byte BYTE_19 = 19;
	public static final byte BYTE_18 = 18;
	public static final byte BYTE_6 = 6;
	public static final byte BYTE_17 = 17;
	public static final byte BYTE_9 = 9;
	public static final byte BYTE_15 = 15;
	public int kind;
	public String text;

	/**
	 * Read only when text is null.
	 */
	private int length = 0;

	public PayloadChunk(int kind, String text) {
		this.kind = kind;
		this.text = text;
	}

	public PayloadChunk(int length) {
		this.length = length;
	}

	/**
	 * Counts characters, not encoded bytes, so it can differ from the header length; e.g. "é"
	 * gives 1 here but 2 bytes in UTF-8.
	 */
	public int length() {

		if (null != text) {
			return text.length();
		} else {
			return length;
		}
	}

	@Override
	public Object clone() {
		// Copies only kind and text, so the stored length in the copy stays 0.
		return new PayloadChunk(kind, text);
	}

	public byte[] toHeaderBytes() {
		byte[] buf = new byte[8];
		buf[0] = (byte) kind;

		// Uses the default charset, and bytes 1 to 3 stay zero; e.g. 300 bytes (0x12C) gives 00 00
		// 01 2C.
		final int byteLength = text.getBytes().length;

		// big-endian byte length of the text in bytes 4..7
		buf[4] = (byte) ((byteLength & 0xFF000000) >> 24);
		buf[5] = (byte) ((byteLength & 0x00FF0000) >> 16);
		buf[6] = (byte) ((byteLength & 0x0000FF00) >> 8);
		buf[7] = (byte) ((byteLength & 0x000000FF) >> 0);

		return buf;
	}

	/**
	 * Works on a fresh array from getBytes, leaving text unchanged; XOR with 0x40 is its own
	 * inverse, e.g. 'A' (0x41) becomes 0x01 and back.
	 */
	public byte[] xorEncode() {
		byte[] tmp = text.getBytes();
		for (int i = 0; i < tmp.length; i++) {
			tmp[i] = (byte) ((char) tmp[i] ^ 0x40);
		}
		return tmp;
	}
}
