/*
 * Byte output whose flagged writeInt and writeLong ignore optimizePositive, call the plain writers
 * and return the fixed counts 4 and 8. The constructors pass buffer, limit or stream settings
 * through to ByteOutputBase.
 */
package app.core;

import com.esotericsoftware.kryo.KryoException;

import java.io.OutputStream;

public final class VarIntOutput
  extends ByteOutputBase {
  public VarIntOutput() {
  }

  public VarIntOutput(int bufferSize) {
    // Uses the same value as both the initial size and the maximum size.
    this(bufferSize, bufferSize);
  }

  public VarIntOutput(int bufferSize, int maxBufferSize) {
    super(bufferSize, maxBufferSize);
  }

  public VarIntOutput(byte[] buffer) {
    // The array's length becomes the maximum size.
    this(buffer, buffer.length);
  }

  public VarIntOutput(byte[] buffer, int maxBufferSize) {
    super(buffer, maxBufferSize);
  }

  public VarIntOutput(OutputStream outputStream) {
    super(outputStream);
  }

  public VarIntOutput(OutputStream outputStream, int bufferSize) {
    super(outputStream, bufferSize);
  }

  public int writeInt(int value, boolean optimizePositive) throws KryoException {
    writeInt(value);
    return 4;
  }

  public int writeLong(long value, boolean optimizePositive) throws KryoException {
    writeLong(value);
    return 8;
  }
}
