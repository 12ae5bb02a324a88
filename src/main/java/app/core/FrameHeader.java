/*
 * Immutable frame header of a type byte, a flags byte and an int length. The no-arg form zeroes
 * all three.
 */
package app.core;

public final class FrameHeader {
	public final byte type;
	public final byte flags;
	public final int length;
	
	public FrameHeader() {
		this((byte)0, (byte)0, 0);
	}
	
	public FrameHeader(byte type, byte flags, int length) {
		this.type = type;
		this.flags = flags;
		this.length = length;
	}
}
