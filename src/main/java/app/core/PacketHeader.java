/*
 * Fixed-layout binary header for packets, read from and written to big-endian byte arrays with
 * ByteBuffer. The layout is a 2-byte command, 1-byte major, 1-byte minor, 8-byte session id, a
 * 4-byte extra field only when extended is set, and an 8-byte timestamp: 24 bytes when extended,
 * 20 when not. The text pieces used by toString and by the error in toBytes are built once, at
 * class load, by the static block. The 4-argument constructor leaves command at 0, which toBytes
 * rejects, so setCommand must be called before serialising such a header.
 */
package app.core;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class PacketHeader {

    /**
     * When parsed from bytes only the low 15 bits are kept, so the value is never negative.
     */
    int command;
    int major;
    int minor;
    Long sessionId;
    int extra;
    long timestamp;
    /**
     * Seven entries, all filled by the static block before any instance exists.
     */
    private static final String[] decodedStrings;
    private boolean extended = false;

    static {
        decodedStrings = new String[7];
        int decodedIndex = 0;
        String currentString = "";
        // The state of the loop: it starts at -1, which selects the default case, so the first
        // string finished goes to index 0.
        int mediumByte = -1;
        decodeLoop:
        while (true) {
            char[] chars = currentString.toCharArray();
            int totalChars = chars.length;
            int charIndex = 0;
            boolean shouldDecodeMoreChars;
            // A string of at most one character starts in the transform branch with no
            // end-of-string check first.
            if (totalChars <= 1) {
                shouldDecodeMoreChars = false;
            } else {
                shouldDecodeMoreChars = true;
            }
            while (true) {
                if (shouldDecodeMoreChars) {
                    if (totalChars <= charIndex) {
                        String decodedString = new String(chars).intern();
                        // Each finished string is interned and stored at decodedIndex, then the
                        // next index and state are set. The order is default to index 0, then
                        // cases 0 to 4 to indices 1 to 5, and case 5 stores index 6 and leaves the
                        // loop, so all seven slots are filled.
                        switch (mediumByte) {
                            case 0: {
                                decodedStrings[decodedIndex] = decodedString;
                                decodedIndex = 2;
                                currentString = "";
                                mediumByte = 1;
                                continue decodeLoop;
                            }
                            case 1: {
                                decodedStrings[decodedIndex] = decodedString;
                                decodedIndex = 3;
                                currentString = "";
                                mediumByte = 2;
                                continue decodeLoop;
                            }
                            case 2: {
                                decodedStrings[decodedIndex] = decodedString;
                                decodedIndex = 4;
                                currentString = "";
                                mediumByte = 3;
                                continue decodeLoop;
                            }
                            case 3: {
                                decodedStrings[decodedIndex] = decodedString;
                                decodedIndex = 5;
                                currentString = "";
                                mediumByte = 4;
                                continue decodeLoop;
                            }
                            case 4: {
                                decodedStrings[decodedIndex] = decodedString;
                                decodedIndex = 6;
                                currentString = "";
                                mediumByte = 5;
                                continue decodeLoop;
                            }
                            case 5: {
                                decodedStrings[decodedIndex] = decodedString;
                                break decodeLoop;
                            }
                            default: {
                                decodedStrings[decodedIndex] = decodedString;
                                decodedIndex = 1;
                                currentString = "";
                                mediumByte = 0;
                                continue decodeLoop;
                            }
                        }
                    }
                    // More characters remain, so the next pass goes through the transform branch.
                    shouldDecodeMoreChars = false;
                } else {
                    char character = chars[charIndex];
                    int mediumByte2;
                    // The XOR key repeats every five characters, chosen by position modulo 5.
                    switch (charIndex % 5) {
                        case 0: {
                            mediumByte2 = 0x30;
                            break;
                        }
                        case 1: {
                            mediumByte2 = 0x46;
                            break;
                        }
                        case 2: {
                            mediumByte2 = 0x5e;
                            break;
                        }
                        case 3: {
                            mediumByte2 = 0x3c;
                            break;
                        }
                        default: {
                            mediumByte2 = 0x32;
                            break;
                        }
                    }
                    chars[charIndex] = (char) (character ^ mediumByte2);
                    charIndex += 1;
                    shouldDecodeMoreChars = true;
                }
            }
        }
    }

    /**
     * sessionId is boxed here, so it is never null after this constructor.
     */
    public PacketHeader(boolean extended, int command, int major, int minor, long sessionId, int extra, long timestamp) {
        this.extended = extended;
        this.command = command;
        this.major = major;
        this.minor = minor;
        this.sessionId = Long.valueOf(sessionId);
        this.extra = extra;
        this.timestamp = timestamp;
    }

    /**
     * Leaves command, extra and timestamp at 0; command must be set before toBytes.
     */
    public PacketHeader(boolean extended, int major, int minor, long sessionId) {
        this(extended, 0, major, minor, sessionId, 0, 0L);
    }

    /**
     * Reads fields in layout order from the start of the array; an array shorter than 20 bytes, or
     * 24 when extended, makes ByteBuffer throw BufferUnderflowException. The extended flag must
     * match the one the bytes were written with, or every field after the session id is misread.
     */
    public PacketHeader(boolean extended, byte[] bytes) {
        this.extended = extended;
        ByteBuffer header = ByteBuffer.wrap(bytes);
        command = header.getShort();
        // getShort sign-extends, so the mask drops the top bit: 0x8001 reads as -32767 and becomes
        // 1.
        command = command & 0x7fff;
        // major and minor are signed bytes, so 0xFF is read as -1.
        major = header.get();
        minor = header.get();
        sessionId = Long.valueOf(header.getLong());
        if (extended) {
            extra = header.getInt();
        }
        timestamp = header.getLong();
    }

    @Override
    public String toString() {
        // Joins the decoded pieces with the field values; the extra field appears only for
        // extended headers.
        return new StringBuilder(decodedStrings[4]).append(command).append(decodedStrings[3]).append(major).append(decodedStrings[5]).append(minor).append(decodedStrings[2]).append(sessionId).append(extended ? new StringBuilder(decodedStrings[1]).append(extra).toString() : "").append(decodedStrings[0]).append(timestamp).toString();
    }

    public int getMajor() {
        return major;
    }

    public int getExtra() {
        return extra;
    }

    public void setCommand(int i) {
        command = i;
    }

    public void setSessionId(Long l) {
        sessionId = l;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public Long getSessionId() {
        return sessionId;
    }

    public void setExtra(int s) {
        extra = s;
    }

    public int getMinor() {
        return minor;
    }

    public void setTimestamp(long j) {
        timestamp = j;
    }

    public byte[] toBytes() {
        // A header whose command is still 0 cannot be written; the message text comes from the
        // decoded table.
        if (command == 0) {
            throw new IllegalStateException(decodedStrings[6]);
        }
        // 24 bytes fits the extended layout; a non-extended header writes only 20 of them.
        // sessionId must not be null here, because longValue is called on it. Command, major and
        // minor are narrowed, so only their low 16, 8 and 8 bits are written.
        ByteBuffer b = ByteBuffer.allocate(24);
        b.putShort((short) command);
        b.put((byte) major);
        b.put((byte) minor);
        b.putLong(sessionId.longValue());
        if (extended) {
            b.putInt(extra);
        }
        b.putLong(timestamp);
        ((Buffer) b).flip();
        // The flip above sets the limit to the bytes actually written, 20 or 24, and the position
        // back to 0 before they are read out.
        return ByteBufferCodec.readRemaining(b);
    }
}
