/*
 * Abstract codec that turns structured data into calls on a Transport and back. Writers emit a
 * message, struct, field, map, list or set through paired begin and end calls with a descriptor.
 * Primitive writers cover booleans, integers, doubles, strings and binary. Each read begin method
 * returns the descriptor type that its write counterpart takes. Subclasses define the actual
 * encoding.
 */
package app.core;

import java.nio.ByteBuffer;

import u.aly.cn_2;

public abstract class ProtocolCodec
{
  /**
   * Protected and not final, so subclasses read it directly and may replace it.
   */
  protected Transport transport;
  
  /**
   * Private, so every subclass must supply a Transport through the protected constructor.
   */
  private ProtocolCodec() {}
  
  protected ProtocolCodec(Transport transport)
  {
    this.transport = transport;
  }
  
  public Transport getTransport() { return transport; }
  
  /**
   * Does nothing by default. Subclasses that keep per-message state can override it.
   */
  public void reset() {}
  
  /**
   * The struct type this codec reports by default. Subclasses may override it.
   */
  public Class<? extends StructBase> getDefaultStructClass() { return DefaultStruct.class; }
  
  public abstract void writeMessageBegin(FrameHeader header) throws cn_2;
  
  public abstract void writeMessageEnd() throws cn_2;
  
  public abstract void writeStructBegin(StructDesc struct) throws cn_2;
  
  public abstract void writeStructEnd() throws cn_2;
  
  public abstract void writeFieldBegin(FieldDesc field) throws cn_2;
  
  public abstract void writeFieldEnd() throws cn_2;
  
  public abstract void writeFieldStop() throws cn_2;
  
  public abstract void writeMapBegin(MapDesc map) throws cn_2;
  
  public abstract void writeMapEnd() throws cn_2;
  
  public abstract void writeListBegin(ListDesc list) throws cn_2;
  
  public abstract void writeListEnd() throws cn_2;
  
  public abstract void writeSetBegin(SetDesc set) throws cn_2;
  
  public abstract void writeSetEnd() throws cn_2;
  
  public abstract void writeBool(boolean value) throws cn_2;
  
  public abstract void writeByte(byte value) throws cn_2;
  
  public abstract void writeI16(short value) throws cn_2;
  
  public abstract void writeI32(int value) throws cn_2;
  
  public abstract void writeI64(long value) throws cn_2;
  
  public abstract void writeDouble(double value) throws cn_2;
  
  public abstract void writeString(String value) throws cn_2;
  
  public abstract void writeBinary(java.nio.ByteBuffer buffer) throws cn_2;
  
  public abstract FrameHeader readMessageBegin() throws cn_2;
  
  public abstract void readMessageEnd() throws cn_2;
  
  public abstract StructDesc readStructBegin() throws cn_2;
  
  public abstract void readStructEnd() throws cn_2;
  
  public abstract FieldDesc readFieldBegin() throws cn_2;
  
  public abstract void readFieldEnd() throws cn_2;
  
  public abstract MapDesc readMapBegin() throws cn_2;
  
  public abstract void readMapEnd() throws cn_2;
  
  public abstract ListDesc readListBegin() throws cn_2;
  
  public abstract void readListEnd() throws cn_2;
  
  public abstract SetDesc readSetBegin() throws cn_2;
  
  public abstract void readSetEnd() throws cn_2;
  
  public abstract boolean readBool() throws cn_2;
  
  public abstract byte readByte() throws cn_2;
  
  public abstract short readI16() throws cn_2;
  
  public abstract int readI32() throws cn_2;
  
  public abstract long readI64() throws cn_2;
  
  public abstract double readDouble() throws cn_2;
  
  public abstract String readString() throws cn_2;
  
  public abstract java.nio.ByteBuffer readBinary() throws cn_2;
}
