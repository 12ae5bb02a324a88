/*
 * ByteArrayOutputStream whose getBuffer returns the internal array itself rather than a copy; only
 * its first size() bytes hold written data.
 */
package app.core;

import java.io.ByteArrayOutputStream;

public class ExposedByteArrayStream extends ByteArrayOutputStream {

  public ExposedByteArrayStream() {
    super();
  }

  public ExposedByteArrayStream(int size) {
    super(size);
  }

  /**
   * Writes that grow the stream swap in a larger array, so a buffer fetched earlier stops
   * reflecting later writes.
   */
  public byte[] getBuffer() {
    return buf;
  }
}
